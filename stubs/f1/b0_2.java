// Stand-in for a kotlinx.coroutines type (minified f1.b0_2) FlowContinuation holds in a field; none of its members is used.
package f1;

public interface b0_2 {
}
