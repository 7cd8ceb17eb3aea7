/*
 * Thin static wrappers over Android APIs for activities, bundles, accessibility nodes and
 * back-invocation dispatchers, with Kotlin-style null checks on some arguments. The dispatcher and
 * callback are passed as Object so callers need not name the OnBackInvokedDispatcher or
 * OnBackInvokedCallback types. Both register and unregister cast them back, and unregistering only
 * takes effect with the same callback instance that was registered.
 */
package app.compat;

import android.app.Activity;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import launch.LaunchData;

import kotlin.jvm.internal.Intrinsics;

public abstract class CompatHelper {
    public static OnBackInvokedDispatcher getBackDispatcher(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        OnBackInvokedDispatcher onBackInvokedDispatcher = activity.getOnBackInvokedDispatcher();
        // A null dispatcher throws a NullPointerException here instead of being returned to the
        // caller.
        Intrinsics.checkNotNullExpressionValue(onBackInvokedDispatcher, "getOnBackInvokedDispatcher(...)");
        return onBackInvokedDispatcher;
    }

    public static Object getParcelableExtra(String key, Bundle bundle) {
        // Uses the typed getParcelable overload, so the stored value must be a LaunchData whatever
        // the key is. The result is handed back as Object.
        return bundle.getParcelable(key, LaunchData.class);
    }

    public static String getNodeUniqueId(AccessibilityNodeInfo info) {
        return info.getUniqueId();
    }

    public static boolean isNodeTextSelectable(AccessibilityNodeInfo info) {
        return info.isTextSelectable();
    }

    public static void registerBackCallback(Object dispatcher, Object callback) {
        Intrinsics.checkNotNullParameter(dispatcher, "dispatcher");
        Intrinsics.checkNotNullParameter(callback, "callback");
        ((OnBackInvokedDispatcher) dispatcher).registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, (OnBackInvokedCallback) callback);
    }

    public static void unregisterBackCallback(Object dispatcher, Object callback) {
        Intrinsics.checkNotNullParameter(dispatcher, "dispatcher");
        Intrinsics.checkNotNullParameter(callback, "callback");
        ((OnBackInvokedDispatcher) dispatcher).unregisterOnBackInvokedCallback((OnBackInvokedCallback) callback);
    }
}
