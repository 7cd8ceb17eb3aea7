/*
 * Packs one deferred action and its target into a Runnable, and the mode chooses the action. Mode
 * 4 refreshes the trial lease for an Application, and mode 9 hides the system bars of a
 * MainActivity's window again. Mode 10 opens the product guide from a TrialJsInterface's activity,
 * and any other mode runs RadioSpeechPlugin.runLoad. The target is cast only in run, so it must
 * have the type its mode expects.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.view.Window;

import app.media.TrialJsInterface;

import cn.pellatra.rearsteering.MainActivity;
import cn.pellatra.rearsteering.RadioSpeechPlugin;

import com.pellatra.products.ProductGuideActivity;
import com.pellatra.trial.TrialRuntime;

import androidx.core.view.SoftwareKeyboardControllerCompat;
import androidx.core.view.WindowInsetsControllerImpl;
import androidx.core.view.WindowInsetsControllerImpl26;
import androidx.core.view.WindowInsetsControllerImpl30;
import androidx.core.view.WindowInsetsControllerImpl35;

/** Runs one deferred task by case; the target is cast to the type that case expects. */
public final class DeferredTask implements Runnable {
    public final int mode;
    public final Object target;

    public DeferredTask(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 4:
                // Lease refresh on the "trial-refresh" thread.
                TrialRuntime.refresh((Application) target);
                return;
            case 9: {
                // The system bars come back while the window is unfocused: hide them again.
                Window window = ((MainActivity) target).getWindow();
                SoftwareKeyboardControllerCompat holder = new SoftwareKeyboardControllerCompat(window.getDecorView());
                int sdk = Build.VERSION.SDK_INT;
                // The controller class is picked by SDK level, newest first, and the third
                // argument is 1 from API 30 up and 0 below it.
                WindowInsetsControllerImpl controller = sdk >= Build.VERSION_CODES.VANILLA_ICE_CREAM ? new WindowInsetsControllerImpl35(window, holder, 1)
                        : sdk >= Build.VERSION_CODES.R ? new WindowInsetsControllerImpl30(window, holder, 1)
                        : sdk >= Build.VERSION_CODES.O ? new WindowInsetsControllerImpl26(window, holder, 0) : new WindowInsetsControllerImpl30(window, holder, 0);
                controller.hide(519);
                controller.showTransientBarsBySwipe();
                return;
            }
            case 10: {
                Activity activity = ((TrialJsInterface) target).activity;
                activity.startActivity(new Intent(activity, ProductGuideActivity.class));
                return;
            }
            // Every mode other than 4, 9 and 10 lands here. An unknown mode whose target is not a
            // RadioSpeechPlugin therefore throws ClassCastException.
            default:
                RadioSpeechPlugin.runLoad((RadioSpeechPlugin) target);
        }
    }
}
