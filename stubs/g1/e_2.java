// Stand-in for kotlin.Result (minified g1.e_2): wraps the outcome of a resumed call.
package g1;

public final class e_2 {
    public final Object value;

    public e_2(Object value) {
        this.value = value;
    }
}
