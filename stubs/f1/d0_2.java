// Stand-in for a kotlinx.coroutines type (minified f1.d0_2) ChannelContinuation holds in a field; none of its members is used.
package f1;

public interface d0_2 {
}
