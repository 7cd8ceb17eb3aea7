// Stand-in for androidx.core.view.WindowInsetsControllerCompat.Impl30 (mode 1) and Impl20 (mode 0).
package androidx.core.view;

import android.os.Build;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

public class WindowInsetsControllerImpl30 extends WindowInsetsControllerImpl26 {
    public final int mode;

    public WindowInsetsControllerImpl30(Window window, SoftwareKeyboardControllerCompat keyboard, int mode) {
        super(window, keyboard, mode);
        this.mode = mode;
    }

    @Override
    public void hide(int types) {
        if (mode == 0) {
            super.hide(types);
            return;
        }
        // Compat bits: status 1, navigation 2, caption bar 4, system overlays 512.
        int platform = 0;
        // Other compat bits are dropped in this stub, unlike the library's Impl30, which also maps
        // types such as system gestures and display cutout.
        if ((types & 1) != 0) platform |= WindowInsets.Type.statusBars();
        if ((types & 2) != 0) platform |= WindowInsets.Type.navigationBars();
        if ((types & 4) != 0) platform |= WindowInsets.Type.captionBar();
        if ((types & 512) != 0 && Build.VERSION.SDK_INT >= 34) platform |= WindowInsets.Type.systemOverlays();
        window.getInsetsController().hide(platform);
    }

    @Override
    public void showTransientBarsBySwipe() {
        if (mode == 0) {
            super.showTransientBarsBySwipe();
            return;
        }
        window.getInsetsController().setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
