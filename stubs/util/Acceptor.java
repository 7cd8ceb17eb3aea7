// Stand-in for kotlin.jvm.internal.Intrinsics (minified util.Acceptor): non-null parameter and expression checks.
package util;

public final class Acceptor {
    public static void checkParameterNotNull(String name, Object value) {
        t1.g_2.e(name, value);
    }

    public static void checkExpressionNotNull(String expression, Object value) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
