// Stand-in for androidx.core.view.WindowInsetsControllerCompat.Impl35 (minified e0.s1_2): Impl30 apart from light bars, unused here.
package e0;

import android.view.Window;

import v0.SoftwareKeyboardControllerCompat;

public class s1_2 extends q1_2 {
    public s1_2(Window window, SoftwareKeyboardControllerCompat keyboard, int mode) {
        super(window, keyboard, mode);
    }
}
