// Stand-in for a kotlinx.coroutines type (minified k2.b_2) the continuations hold in a field; none of its members is used.
package k2;

public interface b_2 {
}
