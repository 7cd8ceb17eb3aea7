/*
 * Handles a click on the gate's screen with a TrialActivity, a text and a mode number fixed at
 * construction. In mode 1 it puts the text on the clipboard under the label 设备号 and confirms with
 * a short toast.
 */
package listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.pellatra.trial.TrialActivity;

/**
 * Mode 1 copies the text (the gate's device code) to the clipboard.
 */
public final class CopyTextClickListener implements View.OnClickListener {

    public final TrialActivity activity;
    public final String text;
    public final int mode;

    public CopyTextClickListener(TrialActivity activity, String text, int mode) {
        this.activity = activity;
        this.text = text;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        // Only mode 1 has a case, so a listener built with any other mode falls out of the switch
        // and the click has no effect.
        switch (this.mode) {
            case 1:
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("设备号", this.text));
                Toast.makeText(activity, "已复制", Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
