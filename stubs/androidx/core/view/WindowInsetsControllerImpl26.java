// Stand-in for androidx.core.view.WindowInsetsControllerCompat.Impl26: the systemUiVisibility flags.
package androidx.core.view;

import android.view.View;
import android.view.Window;

public class WindowInsetsControllerImpl26 extends WindowInsetsControllerImpl {
    public final Window window;

    /**
     * The keyboard argument goes unused here, unlike the library, where hiding the IME type closes
     * the soft keyboard.
     */
    public WindowInsetsControllerImpl26(Window window, SoftwareKeyboardControllerCompat keyboard, int mode) {
        this.window = window;
    }

    @Override
    public void hide(int types) {
        // Only status (1) and navigation (2) bars have flags.
        if ((types & 1) != 0) flags(View.SYSTEM_UI_FLAG_FULLSCREEN, 0);
        if ((types & 2) != 0) flags(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, 0);
    }

    @Override
    public void showTransientBarsBySwipe() {
        flags(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    private void flags(int set, int clear) {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~clear | set);
    }
}
