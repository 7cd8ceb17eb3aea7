// Stand-in for androidx.core.view.WindowInsetsControllerCompat.Impl35: Impl30 apart from light bars, unused here.
package androidx.core.view;

import android.view.Window;

public class WindowInsetsControllerImpl35 extends WindowInsetsControllerImpl30 {
    public WindowInsetsControllerImpl35(Window window, SoftwareKeyboardControllerCompat keyboard, int mode) {
        super(window, keyboard, mode);
    }
}
