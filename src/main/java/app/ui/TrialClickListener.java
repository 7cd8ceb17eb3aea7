/*
 * Handles clicks by mode. Mode 0 runs a GuideSaveRunnable target directly, and any other mode
 * calls submitCode on a TrialActivity target. The target must match the mode, or the cast throws.
 */
package app.ui;

import android.view.View;

import com.pellatra.trial.TrialActivity;

public final class TrialClickListener implements View.OnClickListener {

    public final int mode;
    public final Object target;

    public TrialClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                ((GuideSaveRunnable) target).run();
                return;
            default:
                ((TrialActivity) target).submitCode();
                return;
        }
    }
}
