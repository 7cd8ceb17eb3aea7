// Stand-in for androidx.core.view.ViewCompat (minified e0.k0_2): i sets a View's window insets listener.
package e0;

import android.view.View;

public final class k0_2 {
    public static void i(View view, View.OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener);
    }
}
