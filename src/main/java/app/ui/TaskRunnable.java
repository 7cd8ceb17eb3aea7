/*
 * Groups unrelated deferred jobs behind one Runnable and selects one by mode. The target and arg
 * fields are cast to whatever types that mode expects. Mode 0 copies a bundled image to a
 * user-chosen Uri and posts a GuideSaveRunnable back to the UI thread. Mode 2 reacts to a
 * trial-status response, mode 4 runs a task and then advances a SerialExecutor, and mode 8 and
 * higher modes settle a file-download call. If mode and arguments don't match, run throws
 * ClassCastException.
 */
package app.ui;

import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.LifecycleOnBackPressedCancellable;
import androidx.activity.OnBackPressedDispatcher;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import cn.pellatra.rearsteering.RadioRecordingPlugin;
import cn.pellatra.rearsteering.RadioSpeechPlugin;

import com.capacitorjs.plugins.filesystem.DownloadCallback;
import com.capacitorjs.plugins.filesystem.FilesystemPlugin;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.getcapacitor.cordova.MockCordovaWebViewImpl;
import com.pellatra.products.ProductGuideActivity;
import com.pellatra.trial.TrialActivity;
import com.pellatra.trial.TrialRuntime;

import concurrent.SerialExecutor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import widget.TypefaceCallback;

import org.apache.cordova.NativeToJsMessageQueue;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

// Runs one of several deferred tasks, chosen by mode.
public final class TaskRunnable implements Runnable {

    /**
     * What the selected task acts on. Its type depends on mode, for example ProductGuideActivity
     * for 0 or SerialExecutor for 4.
     */
    public final Object target;
    /**
     * Second input of the task, such as the destination Uri in mode 0 or the failure Exception in
     * the default case.
     */
    public final Object arg;

    public final int mode;

    public TaskRunnable(int mode, Object target, Object arg) {
        this.mode = mode;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                // Copies the bundled QR image into the document the user picked.
                ProductGuideActivity productGuideActivity = (ProductGuideActivity) this.target;
                Uri uri = (Uri) this.arg;
                // try-with-resources closes both streams whether the copy succeeds or fails.
                // openOutputStream may return null, which the next check handles.
                try (InputStream input = productGuideActivity.getAssets().open("sample-products/support-qr.png");
                     OutputStream output = productGuideActivity.getContentResolver().openOutputStream(uri)) {
                    if (output == null) {
                        // Turning a null stream into an exception sends it down the same failure
                        // path as a read or write error.
                        throw new IOException();
                    }
                    byte[] buffer = new byte[4096];
                    while (true) {
                        // Copies in 4096-byte chunks until read returns -1. Writing only the read
                        // count keeps stale buffer bytes out of a short final chunk.
                        int read = input.read(buffer);
                        if (read == -1) {
                            break;
                        } else {
                            output.write(buffer, 0, read);
                        }
                    }
                    // runOnUiThread lets the result toast show even when this task runs on a
                    // worker thread. Mode 1 reports success and mode 2 reports failure.
                    productGuideActivity.runOnUiThread(new GuideSaveRunnable(productGuideActivity, 1));
                    return;
                } catch (Exception e) {
                    productGuideActivity.runOnUiThread(new GuideSaveRunnable(productGuideActivity, 2));
                    return;
                }
            }
            case 1: {
                LifecycleOwner owner = (FragmentActivity) this.target;
                OnBackPressedDispatcher subject = (OnBackPressedDispatcher) this.arg;
                // Adds a lifecycle observer that links the back-pressed dispatcher to this
                // activity's lifecycle.
                owner.getLifecycle().addObserver(new LifecycleOnBackPressedCancellable(0, subject, owner));
                return;
            }
            case 2: {
                TrialActivity trialActivity = (TrialActivity) this.target;
                JSONObject response = (JSONObject) this.arg;
                // A response that arrives after the activity is finishing or destroyed is ignored,
                // so no UI is built on a dead window.
                if (!trialActivity.isFinishing() && !trialActivity.isDestroyed()) {
                    trialActivity.pending = false;
                    if (TrialRuntime.allowed(trialActivity)) {
                        if (!trialActivity.isFinishing() && !trialActivity.isDestroyed()) {
                            trialActivity.startActivity(TrialRuntime.mainIntent(trialActivity));
                            trialActivity.finish();
                        }
                    } else if ("expired".equals(response.optString("status"))) {
                        // expiredShown keeps repeated expired responses from rebuilding the
                        // layout. Later ones only reach the reset steps below.
                        if (!trialActivity.expiredShown) {
                            trialActivity.expiredShown = true;
                            LinearLayout layout = trialActivity.createLayout();
                            layout.addView(trialActivity.createText("试用已结束", 25));
                            layout.addView(trialActivity.createText("联系王五获取授权码", 17));
                            String deviceCode = response.optString("device_code", "");
                            // The code must be exactly eight uppercase hex characters. For
                            // example, "1A2B3C4D" is shown, while "" or "1a2b3c4d" shows a
                            // not-yet-available placeholder and leaves the copy button disabled.
                            boolean matches = deviceCode.matches("[A-F0-9]{8}");
                            StringBuilder sb = new StringBuilder();
                            sb.append("设备号：");
                            sb.append(matches ? deviceCode : "暂未获取");
                            TextView deviceText = trialActivity.createText(sb.toString(), 22);
                            deviceText.setTextIsSelectable(true);
                            layout.addView(deviceText);
                            View copyButton = trialActivity.createButton("复制设备号");
                            copyButton.setEnabled(matches);
                            layout.addView(copyButton);
                            copyButton.setOnClickListener(new listeners.CopyTextClickListener(trialActivity, deviceCode, 1));
                            EditText codeInput = new EditText(trialActivity);
                            // The input, status text and confirm button are kept in activity
                            // fields so that later expired responses in this case can reach them.
                            trialActivity.codeInput = codeInput;
                            codeInput.setHint("粘贴授权码");
                            trialActivity.codeInput.setSingleLine(true);
                            trialActivity.codeInput.setInputType(524289);
                            layout.addView(trialActivity.codeInput);
                            trialActivity.codeInput.setImeOptions(301989894);
                            TextView statusText = trialActivity.createText("", 15);
                            trialActivity.statusText = statusText;
                            layout.addView(statusText);
                            View confirmButton = trialActivity.createButton("确认");
                            trialActivity.confirmButton = confirmButton;
                            layout.addView(confirmButton);
                            // TrialClickListener mode 1 calls submitCode on the activity when
                            // confirm is pressed.
                            trialActivity.confirmButton.setOnClickListener(new TrialClickListener(1, trialActivity));
                            trialActivity.showLayout(layout);
                            layout.requestFocus();
                            trialActivity.getWindow().setSoftInputMode(19);
                        }
                        // Runs for every expired response, the first one included, and re-enables
                        // confirm and clears any earlier status. The null checks cover fields that
                        // were never assigned.
                        View view = trialActivity.confirmButton;
                        if (view != null) {
                            view.setEnabled(true);
                        }
                        TextView textView = trialActivity.statusText;
                        if (textView != null) {
                            textView.setText("");
                        }
                    } else {
                        trialActivity.showMessage("暂时无法打开，请稍后重试");
                    }
                }
                return;
            }
            case 3:
                // Mode 3 hands the bridge mode and its message queue to evaluateQueued.
                MockCordovaWebViewImpl.CapacitorEvalBridgeMode.evaluateQueued((MockCordovaWebViewImpl.CapacitorEvalBridgeMode) this.target, (NativeToJsMessageQueue) this.arg);
                return;
            case 4: {
                SerialExecutor serialExecutor = (SerialExecutor) this.target;
                Runnable runnable = (Runnable) this.arg;
                // The finally block runs scheduleNext even when the task throws, so one failing
                // task does not stall the queue. The exception still propagates to the caller.
                try {
                    runnable.run();
                    return;
                } finally {
                    serialExecutor.scheduleNext();
                }
            }
            case 5:
                ((TypefaceCallback) this.target).applyTypeface((Typeface) this.arg);
                return;
            case 6:
                // Modes 6 and 7 forward to static helpers on their plugin classes.
                RadioRecordingPlugin.runCapture((RadioRecordingPlugin) this.target, (File) this.arg);
                return;
            case 7:
                RadioSpeechPlugin.runStop((RadioSpeechPlugin) this.target, (PluginCall) this.arg);
                return;
            case 8: {
                DownloadCallback download = (DownloadCallback) this.target;
                JSObject result = (JSObject) this.arg;
                FilesystemPlugin plugin = (FilesystemPlugin) download.plugin;
                // Media scanning happens only with a legacy implementation and a download into
                // DOCUMENTS or EXTERNAL_STORAGE. It makes the file visible to media apps.
                if (plugin.legacyImplementation != null) {
                    String directory = (String) download.directory;
                    if ("DOCUMENTS".equals(directory) || "EXTERNAL_STORAGE".equals(directory)) {
                        MediaScannerConnection.scanFile(plugin.getContext(), new String[]{result.getString("path")}, null, null);
                    }
                }
                ((PluginCall) download.call).resolve(result);
                return;
            }
            // Any mode outside 0 to 8 lands here and rejects the download call with the error's
            // localized message appended.
            default: {
                DownloadCallback download = (DownloadCallback) this.target;
                Exception exc = (Exception) this.arg;
                // A null error throws here before the call is rejected, leaving the call
                // unsettled.
                Intrinsics.checkNotNullParameter(exc, "error");
                ((PluginCall) download.call).reject("Error downloading file: " + exc.getLocalizedMessage(), exc);
                return;
            }
        }
    }
}
