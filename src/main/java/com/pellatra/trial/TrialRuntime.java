package com.pellatra.trial;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.provider.Settings;

import cn.pellatra.rearsteering.MainActivity;
import cn.pellatra.rearsteering.trial.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The trial state. The prefs "pellatra-trial-v1" hold the licence server's last answer as received
 * ("envelope") and the elapsed realtime it arrived at ("anchor").
 */
public final class TrialRuntime {
    // The activity in front, kept by the lifecycle callbacks TrialAccess registers.
    public static final AtomicReference<Activity> currentActivity = new AtomicReference<>();
    // Set by the periodic check while a lease refresh runs, cleared when the refresh ends.
    public static volatile boolean refreshing;

    static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("pellatra-trial-v1", 0);
    }

    // True only for an envelope the server issued as active while its lease has not run out.
    public static boolean allowed(Context ctx) {
        try {
            SharedPreferences prefs = prefs(ctx);
            JSONObject env = readEnvelope(ctx, prefs.getString("envelope", ""));
            long elapsed = SystemClock.elapsedRealtime() - prefs.getLong("anchor", 0);
            // After a reboot the anchor lies ahead of the clock and the lease can't be measured.
            return "active".equals(env.optString("status")) && elapsed >= 0
                    && env.getLong("issued_at") + elapsed / 1000 < env.getLong("lease_until");
        } catch (Exception e) {
            return false;
        }
    }

    public static Intent mainIntent(Context ctx) {
        return Intent.makeMainActivity(new ComponentName(ctx, MainActivity.class));
    }

    public static String appId(Context ctx) {
        return ctx.getString(R.string.trial_app_id);
    }

    // Whether the stored envelope turns on the named feature ("features": {name: true}).
    public static boolean feature(Context ctx, String name) {
        try {
            return readEnvelope(ctx, prefs(ctx).getString("envelope", "")).getJSONObject("features").optBoolean(name);
        } catch (JSONException e) {
            return false;
        }
    }

    // Parses a stored envelope; one issued for another app is refused.
    public static JSONObject readEnvelope(Context ctx, String text) throws JSONException {
        JSONObject env = new JSONObject(text);
        if (!appId(ctx).equals(env.optString("app"))) {
            throw new JSONException("envelope of another app");
        }
        return env;
    }

    /**
     * Posts {app, device, code} to the licence server and stores its answer. The code is left out
     * when null. Runs off the UI thread; any failure to get a JSON answer is thrown.
     */
    static JSONObject request(Context ctx, String code) throws Exception {
        String device = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        JSONObject body = new JSONObject().put("app", appId(ctx)).put("device", device).put("code", code);
        String server = System.getProperty("pellatra.trial.server", ctx.getString(R.string.trial_server));
        HttpURLConnection connection = (HttpURLConnection) new URL(server + "/check").openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream output = connection.getOutputStream()) {
            output.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        String text;
        try (InputStream input = connection.getInputStream()) {
            text = new Scanner(input, "UTF-8").useDelimiter("\\A").next();
        }
        JSONObject answer = new JSONObject(text);
        prefs(ctx).edit().putString("envelope", text).putLong("anchor", SystemClock.elapsedRealtime()).commit();
        return answer;
    }

    // Lease refresh on the "trial-refresh" thread: a failed refresh keeps the stored envelope.
    public static void refresh(Context ctx) {
        try {
            request(ctx, null);
        } catch (Exception ignored) {
        } finally {
            refreshing = false;
        }
    }
}
