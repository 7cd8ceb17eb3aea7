/*
 * Runs on-device Chinese speech recognition for a single pending call at a time and resolves it
 * with a status and transcript. Each public action is passed, with a numeric code, to
 * RadioActionTask on the UI thread, and the static run* methods give outside classes a way into
 * the private steps. A start call is kept in pending while the recognizer runs and is resolved
 * exactly once through complete. wanted lets a stop or cancel that arrives during the permission
 * prompt win over the grant.
 */
package cn.pellatra.rearsteering;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.getcapacitor.JSObject;
import com.getcapacitor.PermissionState;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;
import com.getcapacitor.annotation.PermissionCallback;

import app.media.RadioActionTask;
import app.media.SpeechResultListener;

@CapacitorPlugin(
    name = "RadioReply",
    permissions = {@Permission(alias = "microphone", strings = Manifest.permission.RECORD_AUDIO)}
)
public class RadioReplyPlugin extends Plugin {
    private SpeechRecognizer recognizer;
    // Holds the start call waiting for recognition; complete resolves it and sets it back to null.
    private PluginCall pending;
    // True from start until stop or cancel; continueAfterPermission checks it once the prompt
    // returns.
    private boolean wanted;

    @Override
    public void handleOnDestroy() {
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
            recognizer = null;
        }
        // Resolves any open start call as cancelled, so the page is not left waiting.
        complete("cancelled", "");
    }

    @PluginMethod
    public void capability(PluginCall call) {
        JSObject output = new JSObject();
        output.put("available", available());
        call.resolve(output);
    }

    @PluginMethod
    public void start(PluginCall call) {
        // SpeechRecognizer must be used on the main thread, so the work is posted there.
        getActivity().runOnUiThread(new RadioActionTask(this, call, 3));
    }

    @PluginMethod
    public void stop(PluginCall call) {
        getActivity().runOnUiThread(new RadioActionTask(this, call, 1));
    }

    @PluginMethod
    public void cancel(PluginCall call) {
        getActivity().runOnUiThread(new RadioActionTask(this, call, 0));
    }

    public static void runPermissionResult(RadioReplyPlugin instance, PluginCall call) {
        instance.continueAfterPermission(call);
    }

    @PermissionCallback
    private void permissionResult(PluginCall call) {
        getActivity().runOnUiThread(new RadioActionTask(this, call, 2));
    }

    public static void runStart(RadioReplyPlugin instance, PluginCall call) {
        instance.startRecognition(call);
    }

    private void startRecognition(PluginCall call) {
        wanted = true;
        // Availability is checked before permission, so an unsupported device never shows a
        // prompt.
        if (!available()) {
            finish(call, "unavailable", "");
            return;
        }
        if (getPermissionState("microphone") != PermissionState.GRANTED) {
            requestPermissionForAlias("microphone", call, "permissionResult");
            return;
        }
        begin(call);
    }

    public static void runStop(RadioReplyPlugin instance, PluginCall call) {
        instance.stopRecognition(call);
    }

    private void stopRecognition(PluginCall call) {
        wanted = false;
        // Only an active session is asked to stop. That session's start call is resolved later
        // through complete, while this call resolves at once.
        if (recognizer != null && pending != null) {
            recognizer.stopListening();
        }
        call.resolve();
    }

    public static void runCancel(RadioReplyPlugin instance, PluginCall call) {
        instance.cancelRecognition(call);
    }

    private void cancelRecognition(PluginCall call) {
        wanted = false;
        if (recognizer != null) recognizer.cancel();
        complete("cancelled", "");
        call.resolve();
    }

    private void continueAfterPermission(PluginCall call) {
        if (!wanted) {
            // A stop or cancel during the prompt turns even a granted permission into a cancelled
            // result.
            finish(call, "cancelled", "");
        } else if (getPermissionState("microphone") == PermissionState.GRANTED) {
            begin(call);
        } else {
            finish(call, "permission-denied", "");
        }
    }

    private void begin(PluginCall call) {
        // createOnDeviceSpeechRecognizer needs API 31 (S).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            finish(call, "unavailable", "");
            return;
        }
        // A second start resolves busy and leaves the first session running.
        if (pending != null) {
            finish(call, "busy", "");
            return;
        }
        // The recognizer from an earlier session is destroyed before it is replaced.
        if (recognizer != null) recognizer.destroy();
        recognizer = SpeechRecognizer.createOnDeviceSpeechRecognizer(getContext());
        // pending is set before listening starts, so listener results can resolve it.
        pending = call;
        recognizer.setRecognitionListener(new SpeechResultListener(this));
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        );
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        intent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, true);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        try {
            recognizer.startListening(intent);
        } catch (Exception exception) {
            // This goes through complete rather than finish, so pending is cleared as well.
            complete("unavailable", "");
        }
    }

    // Static entry that forwards a status and transcript to complete; it does nothing when no call
    // is pending.
    public static void runComplete(RadioReplyPlugin instance, String status, String transcript) {
        instance.complete(status, transcript);
    }

    private void complete(String status, String transcript) {
        if (pending == null) return;
        PluginCall call = pending;
        pending = null;
        finish(call, status, transcript);
    }

    private void finish(PluginCall call, String status, String transcript) {
        JSObject output = new JSObject();
        output.put("status", status);
        output.put("text", transcript);
        // Every outcome resolves rather than rejects, so callers must read status.
        call.resolve(output);
    }

    private boolean available() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            && SpeechRecognizer.isOnDeviceRecognitionAvailable(getContext());
    }
}
