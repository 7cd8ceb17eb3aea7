// Stand-in for kotlin.jvm.internal.Intrinsics (minified t1.g_2): the non-null parameter check.
package t1;

public final class g_2 {
    public static void e(String name, Object value) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + name);
        }
    }
}
