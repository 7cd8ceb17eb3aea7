package com.pellatra.trial;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.runtime.TaskRunner;

/** The trial gate the app's activities pass on every resume. */
public final class TrialAccess {
    // The application the activity tracking and the periodic check were started for.
    private static Application started;

    /**
     * Brings the gate in front of the activity while the trial is not allowed. The first call for
     * an application also starts tracking the activity in front and the 60-second check.
     */
    public static void ensure(Activity activity) {
        Application app = activity.getApplication();
        if (started != app) {
            started = app;
            TrialRuntime.currentActivity.set(activity);
            app.registerActivityLifecycleCallbacks(new Tracker());
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new TaskRunner(2, app, handler), 60000);
        }
        if (!TrialRuntime.allowed(activity)) {
            activity.startActivity(new Intent(activity, TrialActivity.class));
        }
    }

    // The edition the stored envelope names, or "trial".
    public static String edition(Context ctx) {
        try {
            return TrialRuntime.readEnvelope(ctx, TrialRuntime.prefs(ctx).getString("envelope", "")).optString("edition", "trial");
        } catch (Exception e) {
            return "trial";
        }
    }

    // Keeps TrialRuntime.currentActivity on the resumed activity.
    static final class Tracker implements Application.ActivityLifecycleCallbacks {
        public void onActivityResumed(Activity activity) {
            TrialRuntime.currentActivity.set(activity);
        }

        public void onActivityDestroyed(Activity activity) {
            TrialRuntime.currentActivity.compareAndSet(activity, null);
        }

        public void onActivityCreated(Activity activity, Bundle state) {}
        public void onActivityStarted(Activity activity) {}
        public void onActivityPaused(Activity activity) {}
        public void onActivityStopped(Activity activity) {}
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
    }
}
