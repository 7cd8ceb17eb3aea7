// Stand-in for androidx.core.view.WindowInsetsControllerCompat.Impl.
package androidx.core.view;

public abstract class WindowInsetsControllerImpl {
    // hide(types): hides the bars of these WindowInsetsCompat.Type bits.
    public abstract void hide(int types);

    // setSystemBarsBehavior(BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE).
    public abstract void showTransientBarsBySwipe();
}
