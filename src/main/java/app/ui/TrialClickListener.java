package app.ui;

import android.view.View;

import com.pellatra.trial.TrialActivity;

/**
 * Mode 0 needs a GuideSaveRunnable target and runs it. Any other mode needs a TrialActivity and
 * submits its code. A mismatched target throws ClassCastException on click.
 */
public final class TrialClickListener implements View.OnClickListener {

    public final int mode;
    public final Object target;

    public TrialClickListener(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        Object obj = this.target;
        switch (i) {
            case 0:
                ((GuideSaveRunnable) obj).run();
                return;
            default:
                TrialActivity trialActivity = (TrialActivity) obj;
                trialActivity.submitCode();
                return;
        }
    }
}
