// Stand-in for androidx.fragment.app.FragmentActivity as a lifecycle owner (minified k_2).
package androidx.fragment.app;

public interface k_2 extends androidx.activity.r_2 {
}
