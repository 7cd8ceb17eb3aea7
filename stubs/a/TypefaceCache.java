// Stand-in for androidx.core.view.WindowInsetsControllerCompat.Impl (minified a.TypefaceCache).
package a;

public abstract class TypefaceCache {
    // hide(types): hides the bars of these WindowInsetsCompat.Type bits.
    public abstract void w(int types);

    // setSystemBarsBehavior(BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE).
    public abstract void I();
}
