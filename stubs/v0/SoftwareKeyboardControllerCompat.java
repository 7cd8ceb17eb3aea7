// Stand-in for androidx.core.view.SoftwareKeyboardControllerCompat: the holder of a window's View.
package v0;

import android.view.View;

public class SoftwareKeyboardControllerCompat extends common.ResultHolder {
    public SoftwareKeyboardControllerCompat(View view) {
        super(view);
    }
}
