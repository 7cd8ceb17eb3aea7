// Stand-in for kotlin.jvm.functions.Function0 (minified androidx.activity.u_2): gives the first value.
package androidx.activity;

public interface u_2 {
    Object invoke();
}
