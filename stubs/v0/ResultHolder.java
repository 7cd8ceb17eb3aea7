// Stand-in for androidx.core.view.SoftwareKeyboardControllerCompat (minified v0.ResultHolder): the holder of a window's View.
package v0;

import android.view.View;

public class ResultHolder extends common.ResultHolder {
    public ResultHolder(View view) {
        super(view);
    }
}
