/*
 * Starts the main activity under Robolectric and plays the page's side of the Capacitor protocol.
 * send posts a JSON message to the WebView's androidBridge interface under a fresh callback id.
 * await then steps the main looper until the matching window.Capacitor.fromNative script has been
 * evaluated. The answers map and the next counter are static and shared by every call, and opts,
 * data and error wrap all this for tests that pass options as alternating keys and values.
 */
package cn.pellatra.rearsteering;

import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.os.Looper;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: starts the app and calls its plugins as the page does, through "androidBridge". */
public final class PageBridge {
    private static final String ANSWER = "window.Capacitor.fromNative(";
    private static final Map<String, JSONObject> answers = new HashMap<>();
    /**
     * This counter is never reset, so ids keep rising across calls: test-0, test-1 and so on.
     */
    private static int next;

    public static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static JSONObject call(MainActivity activity, String pluginId, String methodName, JSONObject options) {
        return await(activity, send(activity, pluginId, methodName, options));
    }

    public static String send(MainActivity activity, String pluginId, String methodName, JSONObject options) {
        String callbackId = "test-" + next++;
        try {
            Object entry = Shadows.shadowOf(activity.getBridge().getWebView()).getJavascriptInterface("androidBridge");
            // The interface object is found through the WebView shadow and called by reflection,
            // which needs only a public postMessage(String) on it.
            entry.getClass().getMethod("postMessage", String.class).invoke(entry, new JSONObject()
                .put("pluginId", pluginId).put("methodName", methodName).put("callbackId", callbackId)
                .put("options", options).toString());
        } catch (Exception exception) {
            throw new AssertionError(exception);
        }
        return callbackId;
    }

    /** Runs main-looper tasks one at a time, collecting every answer, until the one for callbackId. */
    public static JSONObject await(MainActivity activity, String callbackId) {
        WebView webView = activity.getBridge().getWebView();
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 5000;
        try {
            while (true) {
                // Only the latest evaluated script is visible, so the loop runs one task at a
                // time; idling the whole looper could let a later answer overwrite an earlier one
                // unseen.
                String js = Shadows.shadowOf(webView).getLastEvaluatedJavascript();
                if (js != null && js.startsWith(ANSWER)) {
                    // Strips the prefix and the closing parenthesis, so
                    // window.Capacitor.fromNative({...}) leaves {...}.
                    JSONObject answer = new JSONObject(js.substring(ANSWER.length(), js.length() - 1));
                    // The same script stays last across passes and is parsed again on each pass;
                    // putIfAbsent keeps the first copy for its id.
                    answers.putIfAbsent(answer.getString("callbackId"), answer);
                }
                JSONObject answer = answers.remove(callbackId);
                if (answer != null) return answer;
                if (System.currentTimeMillis() > end) throw new AssertionError("No answer for " + callbackId);
                // An idle looper means the answer may still be on the plugin thread, so the loop
                // sleeps briefly instead of spinning.
                if (looper.isIdle()) Thread.sleep(5);
                else looper.runOneTask();
            }
        } catch (Exception exception) {
            throw new AssertionError(exception);
        }
    }

    static JSONObject opts(Object... pairs) throws Exception {
        var options = new JSONObject();
        // Pairs alternate key and value; a null or empty array gives an empty object, and an odd
        // count throws on the missing value.
        for (int i = 0; pairs != null && i < pairs.length; i += 2) options.put((String) pairs[i], pairs[i + 1]);
        return options;
    }

    static JSONObject data(MainActivity app, String plugin, String method, Object... pairs) throws Exception {
        // A successful answer carries data and a rejected one carries error with a message, and
        // each accessor throws when its key is absent.
        return PageBridge.call(app, plugin, method, opts(pairs)).getJSONObject("data");
    }

    static String error(MainActivity app, String plugin, String method, Object... pairs) throws Exception {
        return PageBridge.call(app, plugin, method, opts(pairs)).getJSONObject("error").getString("message");
    }

    /** Runs the main looper until the plugin thread's work meets the condition. */
    static void until(BooleanSupplier condition) throws Exception {
        // Gives up after 500 rounds of a 5 ms sleep plus a main-looper idle, roughly 2.5 s, and
        // then fails on the final check.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowMainLooper().idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
