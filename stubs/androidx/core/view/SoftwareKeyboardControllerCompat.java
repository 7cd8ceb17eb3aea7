// Stand-in for androidx.core.view.SoftwareKeyboardControllerCompat: the holder of a window's View.
package androidx.core.view;

import android.view.View;

public class SoftwareKeyboardControllerCompat extends common.ResultHolder {
    public SoftwareKeyboardControllerCompat(View view) {
        super(view);
    }
}
