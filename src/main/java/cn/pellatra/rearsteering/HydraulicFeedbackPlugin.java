/*
 * Turns a level in 0..1 from the WebView into a repeating vibration pulse. setLevel stores the
 * clamped level and, when no loop is running, calls vibrate. vibrate fires one pulse and posts
 * itself again on the main-thread handler after a period derived from the level. stopNow ends the
 * loop by dropping the pending tick, cancelling the motor and resetting the level; this happens
 * when the level is 0, the vibrator is missing or the app is in the background. load must run
 * first to find the vibrator.
 */
package cn.pellatra.rearsteering;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

/** Vibration feedback driven by a level set from the WebView. */
@CapacitorPlugin(name = "HydraulicFeedback")
public class HydraulicFeedbackPlugin extends Plugin {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::vibrate;
    private Vibrator motor;
    private boolean foreground = true;
    private boolean running = false;
    private double level = 0.0;
    private long lastSignal = 0;
    private int loggedBand = -1;

    private boolean available() {
        return motor != null && motor.hasVibrator();
    }

    private boolean amplitude() {
        return available()
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            && motor.hasAmplitudeControl();
    }

    private void stopNow() {
        handler.removeCallbacks(tick);
        if (motor != null) motor.cancel();
        if (running) android.util.Log.i("RearTrainerHaptics", "{\"level\":0,\"status\":\"motor-cancelled\"}");
        running = false;
        level = 0.0;
        loggedBand = -1;
    }

    private void vibrate() {
        if (!available() || !foreground || level == 0.0) {
            stopNow();
            return;
        }
        // Levels below 0.15 give 0; from 0.15 to 1 they map linearly onto 0.18..0.40, so 0.575
        // gives 0.18 + 0.22 * 0.5 = 0.29.
        double normalized = level >= 0.15 ? 0.18 + 0.22 * Math.max(0.0, Math.min(1.0, (level - 0.15) / 0.85)) : 0.0;
        int band = level == 0.0 ? 0 : (level < 0.15 ? 1 : 2);
        if (band != loggedBand) {
            loggedBand = band;
            android.util.Log.i("RearTrainerHaptics", "{\"level\":" + (band == 0 ? "0" : band == 1 ? "0.0800000" : "0.18") + ",\"status\":\"" + (band == 0 ? "motor-off" : "motor-softest") + "\"}");
        }
        if (band == 0) return;
        long duration = Math.round(16 + normalized * 18);
        // At 0.29 the pulse lasts round(21.22) = 21 ms and repeats every round(21 / 0.29) = 72 ms.
        // Below 0.15 normalized is 0, so the 0.101 floor gives 16 ms every 158 ms.
        long period = Math.round(duration / Math.max(0.101, normalized));
        if (amplitude()) {
            // Below 0.15 the amplitude rises with level, so 0.1 gives ceil(38 * 2.55) = 97; at
            // normalized 0.29 it is ceil(63.17 * 2.55) = 162, within 1..255.
            int amplitude = Math.max(1, Math.min(255, (int) Math.ceil((level < 0.15 ? 20 + level * 180 : 42 + normalized * 73) * 2.55)));
            motor.vibrate(VibrationEffect.createOneShot(duration, amplitude));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            motor.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            motor.vibrate(duration);
        }
        handler.postDelayed(tick, period);
    }

    @Override
    public void load() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            var manager = (VibratorManager) getContext().getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            if (manager != null) motor = manager.getDefaultVibrator();
        } else {
            motor = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    @Override
    public void handleOnResume() { foreground = true; }

    @Override
    public void handleOnPause() {
        foreground = false;
        // handleOnResume only sets foreground again, so after a pause the pulses restart on the
        // next setLevel.
        stopNow();
    }

    @Override
    public void handleOnDestroy() { stopNow(); }

    @PluginMethod
    public void capability(PluginCall call) {
        var result = new JSObject();
        result.put("available", available());
        result.put("amplitudeControl", amplitude());
        result.put("mode", amplitude() ? "motor-amplitude" : "pulse-duration");
        call.resolve(result);
    }

    @PluginMethod
    public void setLevel(PluginCall call) {
        double requested = call.getDouble("level", 0.0);
        final double clamped = Double.isFinite(requested) ? Math.max(0.0, Math.min(1.0, requested)) : 0.0;
        getActivity().runOnUiThread(() -> {
            lastSignal = SystemClock.uptimeMillis();
            level = clamped;
            // The running flag keeps a second loop from starting; a level changed while running is
            // picked up by the next tick.
            if (!available() || !foreground || !getActivity().hasWindowFocus() || level == 0.0) stopNow();
            else if (!running) {
                running = true;
                vibrate();
            }
            call.resolve();
        });
    }
}
