/*
 * Lets the page lock the activity to portrait or landscape, or return it to rotation that follows
 * the user's settings. The mode is checked on the calling thread, and the change is applied on the
 * UI thread.
 */
package cn.pellatra.rearsteering;

import android.content.pm.ActivityInfo;

import app.media.PluginActionTask;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "ScreenLayout")
public class ScreenLayoutPlugin extends Plugin {
    @PluginMethod
    public void setOrientation(PluginCall call) {
        String mode = call.getString("mode", "auto");
        // Unknown modes are rejected before the UI-thread hop, so the activity is never touched
        // for them; a missing mode defaults to auto.
        if (!mode.equals("portrait") && !mode.equals("landscape") && !mode.equals("auto")) {
            call.reject("Unsupported orientation");
            return;
        }
        getActivity().runOnUiThread(new PluginActionTask(this, mode, call, 4));
    }

    public static void runSetOrientation(ScreenLayoutPlugin instance, String mode, PluginCall call) {
        instance.applyOrientation(mode, call);
    }

    private void applyOrientation(String mode, PluginCall call) {
        try {
            // The sensor variants allow both directions of the chosen orientation; auto maps to
            // FULL_USER, which follows the sensor subject to the user's rotation lock.
            int requested = mode.equals("portrait")
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : mode.equals("landscape")
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_FULL_USER;
            getActivity().setRequestedOrientation(requested);
            JSObject result = new JSObject();
            result.put("requested", mode);
            call.resolve(result);
        } catch (Exception exception) {
            call.reject("Orientation unavailable", exception);
        }
    }
}
