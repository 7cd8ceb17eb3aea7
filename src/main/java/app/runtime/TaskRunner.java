/*
 * Runs one of several small jobs in a single Runnable, chosen by kind, with target and payload
 * cast to whatever types that job needs. The jobs are a typeface callback, a consumer call, a
 * repeating trial check, a task-queue worker loop, a page-load timeout report, flushing queued
 * JavaScript to a web view, two lifecycle-callback steps, and a reflective activity stop. Any
 * throwable escaping run is rethrown unchanged through rethrow.
 */
package app.runtime;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.os.Handler;

import concurrent.ErrorReporter;
import concurrent.TaskStrategy;
import concurrent.WrappedException;

import com.pellatra.trial.TrialActivity;
import com.pellatra.trial.TrialRuntime;

import core.LogTags;

import java.lang.reflect.Method;

import widget.TypefaceCallback;

import org.apache.cordova.NativeToJsMessageQueue;
import org.json.JSONException;
import org.json.JSONObject;

public final class TaskRunner implements Runnable {
    /**
     * Selects the branch in run; the meaning of target and payload depends on it.
     */
    public final int kind;
    /**
     * Not final because the worker loop replaces it with each next task.
     */
    public Object target;
    public final Object payload;

    public TaskRunner(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    // Same as above, with payload and target given first
    public TaskRunner(Object payload, Object target, int kind, boolean reversed) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void run() {
        try {
            switch (kind) {

// Passes the typeface to the callback stored in the holder; if no callback is set, the typeface is
// dropped.
case 0: {
    common.ResultHolder holder = (common.ResultHolder) target;
    Typeface typeface = (Typeface) payload;
    TypefaceCallback cb = (TypefaceCallback) holder.delegate;
    if (cb != null) {
        cb.onTypeface(typeface);
    }
    return;
}
case 1:
    ((ResultConsumer) target).accept(payload);
    break;

case 2: {
    // Periodic trial check: stop gated services when the trial is not allowed or a feature is off
    Application app = (Application) target;
    if (!TrialRuntime.allowed(app)) {
        try {
            // Stops every service the package declares; any failure here is ignored.
            android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_SERVICES);
            if (info.services != null) for (android.content.pm.ServiceInfo s : info.services) {
                app.stopService(new android.content.Intent().setClassName(app, s.name));
            }
        } catch (Exception ignored) {}
        Activity act = TrialRuntime.currentActivity.get();
        // The current activity is sent to the trial access check unless it is already the trial
        // activity.
        if (act != null && !(act instanceof TrialActivity)) com.pellatra.trial.TrialAccess.ensure(act);
    } else if (!TrialRuntime.refreshing) {
        // Runs only while no refresh is in progress; each app id maps to the one service to stop
        // when its feature is off.
        String id = TrialRuntime.appId(app), tripService = null;
        if (id.equals("level") && !TrialRuntime.feature(app, "recording")) tripService = "com.pellatra.level.TripService";
        if (id.equals("radarcat") && !TrialRuntime.feature(app, "notifications")) tripService = "com.radarcat.app.ui.cat.FloatingCatService";
        if (id.equals("floating-camera")) {
            if (!TrialRuntime.feature(app, "camera")) tripService = "com.pellatra.floatingcamera.FloatingCameraService";
            if (!TrialRuntime.feature(app, "pointer")) try {
                // For floating-camera the accessibility service is also looked up through its
                // static getInstance and disabled; reflection failures are ignored.
                Object service = Class.forName("com.pellatra.floatingcamera.DemoAccessibilityService").getMethod("getInstance").invoke(null);
                if (service instanceof AccessibilityService) ((AccessibilityService) service).disableSelf();
            } catch (Exception ignored) {}
        }
        if (tripService != null) app.stopService(new android.content.Intent().setClassName(app, tripService));
        try {
            JSONObject env = TrialRuntime.readEnvelope(app, app.getSharedPreferences("pellatra-trial-v1", 0).getString("envelope", ""));
            // The current time in seconds is estimated as issued_at plus the time elapsed since
            // the stored anchor; with issued_at 1000 and 400000 ms elapsed, now is 1400.
            long now = env.getLong("issued_at") + (android.os.SystemClock.elapsedRealtime() - app.getSharedPreferences("pellatra-trial-v1", 0).getLong("anchor", 0)) / 1000;
            // Asks for a refresh when the envelope is at least 300 s old or fewer than 900 s of
            // lease remain; in the example 400 ≥ 300 triggers it.
            if (now - env.getLong("issued_at") >= 300 || env.getLong("lease_until") - now < 900) {
                // The flag is set before the thread starts, so the next tick skips this branch.
                TrialRuntime.refreshing = true;
                new Thread(new app.ui.DeferredTask(4, app), "trial-refresh").start();
            }
        } catch (Exception ignored) {}
    }
    ((Handler) payload).postDelayed(this, 60000);
    return;
}
case 3: {
    // Worker loop: runs queued tasks and hands itself back to the strategy after every 16 tasks when it asks for it
    try {
        int count = 0;
        while (true) {
            try {
                ((Runnable) target).run();
            } catch (Throwable t) {
                ErrorReporter.report(LogTags.DEFAULT, t);
            }
            Runnable next = ((scheduling.TaskQueue) payload).nextTask();
            if (next == null) {
                return;
            }
            target = next;
            // The count is never reset, so from the 16th task on the strategy is asked after every
            // task.
            if (++count < 16) {
                continue;
            }
            scheduling.TaskQueue q = (scheduling.TaskQueue) payload;
            TaskStrategy strategy = q.strategy;
            boolean handBack;
            try {
                handBack = strategy.needsDispatch(q);
            } catch (Throwable t) {
                // A failure in the strategy is wrapped together with the strategy and the queue.
                throw new WrappedException(t, strategy, q);
            }
            if (handBack) {
                // Hands this runner, with target already set to the next task, to the dispatcher
                // and leaves the loop.
                scheduling.TaskDispatcher.dispatch(q.strategy, q, this);
                return;
            }
        }
    } catch (Throwable t) {
        // On any escaping throwable, the queue's worker count is lowered under its lock before the
        // throwable is rethrown.
        scheduling.TaskQueue queue = (scheduling.TaskQueue) payload;
        synchronized (queue.lock) {
            scheduling.TaskQueue.WORKERS.decrementAndGet(queue);
        }
        throw t;
    }
}
case 4: {
    // Handles a page-load timeout by stopping the load and reporting a connect error for the URL
    // in target to plugins as onReceivedError.
    org.apache.cordova.CordovaWebViewImpl cordovaWebViewImpl = (org.apache.cordova.CordovaWebViewImpl) payload;
    cordovaWebViewImpl.stopLoading();
    android.util.Log.e("CordovaWebViewImpl", "CordovaWebView: TIMEOUT ERROR!");
    JSONObject data = new JSONObject();
    try {
        data.put("errorCode", android.webkit.WebViewClient.ERROR_CONNECT);
        data.put("description", "The connection to the server was unsuccessful.");
        data.put("url", (String) target);
    } catch (JSONException ignored) {
    }
    cordovaWebViewImpl.pluginManager.postMessage("onReceivedError", data);
    return;
}
case 5: {
    // Pops the pending messages encoded as JavaScript; null means there was nothing to send.
    String js = ((NativeToJsMessageQueue) target).popAndEncodeAsJs();
    if (js != null) {
        ((NativeToJsMessageQueue.EvalBridgeMode) payload).engine.evaluateJavascript(js, null);
    }
    break;
}

case 6: {
    String js = ((NativeToJsMessageQueue) target).popAndEncodeAsJs();
    if (js != null) {
        ((NativeToJsMessageQueue.LoadUrlBridgeMode) payload).engine.loadUrl("javascript:".concat(js), false);
    }
    break;
}

case 7: {
    NativeToJsMessageQueue queue = (NativeToJsMessageQueue) target;
    // Does nothing when the queue is empty; otherwise it clears ignoreNextFlush and sets the web
    // view's network state to the mode's current online flag.
    if (!queue.queue.isEmpty()) {
        NativeToJsMessageQueue.OnlineEventsBridgeMode mode = (NativeToJsMessageQueue.OnlineEventsBridgeMode) payload;
        mode.ignoreNextFlush = false;
        NativeToJsMessageQueue.OnlineEventsBridgeMode.OnlineEventsBridgeModeDelegate bridge = mode.delegate;
        boolean online = mode.online;
        android.webkit.WebView webView = ((org.apache.cordova.engine.SystemWebViewEngine) ((common.ResultHolder) bridge).delegate).webView;
        if (webView != null) {
            webView.setNetworkAvailable(online);
        }
    }
    return;
}
case 8:
    ((compat.LifecycleCallbacks) target).current = payload;
    break;

case 9:
    ((Application) target).unregisterActivityLifecycleCallbacks((compat.LifecycleCallbacks) payload);
    break;

default: {
    Object token = payload;
    Object thread = target;
    try {
        // Stops the activity through reflection, using the variant with a reason string when it
        // exists and the two-argument one otherwise.
        Method method = compat.ActivityRecreator.stopWithReasonMethod;
        if (method != null) {
            method.invoke(thread, token, Boolean.FALSE, "AppCompat recreation");
        } else {
            compat.ActivityRecreator.stopMethod.invoke(thread, token, false);
        }
    } catch (RuntimeException e) {
        // Only an exact RuntimeException whose message starts with "Unable to stop" is rethrown;
        // subclasses and other messages are swallowed, and other throwables are only logged.
        if (e.getClass() == RuntimeException.class) {
            // A plain "Unable to stop" failure is passed on
            if (e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                throw e;
            }
        }
    } catch (Throwable t) {
        android.util.Log.e("ActivityRecreator",
                "Exception while invoking performStopActivity", t);
    }
}
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        // The cast to T is erased, so the original throwable is thrown without wrapping, even when
        // it is a checked exception.
        throw (T) e;
    }
}
