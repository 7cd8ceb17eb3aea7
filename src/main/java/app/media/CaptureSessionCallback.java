/*
 * Second stage of camera start-up. Once the session is configured, it is stored and a repeating
 * record request is aimed at the recorder surface. The recorder is then started, and the start
 * time and status are written into the plugin's last-result object. That object is persisted and
 * used to resolve the waiting call. A failure anywhere in that sequence, or a failed
 * configuration, goes to failWith.
 */
package app.media;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.os.SystemClock;
import android.view.Surface;

import cn.pellatra.rearsteering.CameraEvidencePlugin;

import com.getcapacitor.PluginCall;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CaptureSessionCallback extends CameraCaptureSession.StateCallback {
 	public final CameraDeviceCallback deviceCallback;
 	public final Surface surface;

     public CaptureSessionCallback(CameraDeviceCallback deviceCallback, Surface surface) {
         this.deviceCallback = deviceCallback;
         this.surface = surface;
     }

     @Override public void onConfigured(CameraCaptureSession session) {
       CameraEvidencePlugin plugin = this.deviceCallback.plugin;
       // A session that finishes configuring after the opening state has been cleared is closed
       // and not used.
       if (!CameraEvidencePlugin.isOpening(plugin)) {
         session.close();
         return;
       }
       CameraEvidencePlugin.setCameraSession(plugin,session);
       try {
         CaptureRequest.Builder builder = CameraEvidencePlugin.getCamera(plugin).createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
         builder.addTarget(this.surface);
         builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
         CameraEvidencePlugin.getCameraSession(plugin).setRepeatingRequest(builder.build(), null, CameraEvidencePlugin.getHandler(plugin));
         CameraEvidencePlugin.getRecorder(plugin).start();
         // Elapsed realtime keeps counting even if the wall clock is changed; the wall-clock
         // timestamp below is stored separately as an ISO-8601 string with its zone offset.
         CameraEvidencePlugin.setStartedMs(plugin, SystemClock.elapsedRealtime());
         CameraEvidencePlugin.markRecording(plugin);
         CameraEvidencePlugin.clearOpening(plugin);
         CameraEvidencePlugin.getLast(plugin).put("status", "recording");
         CameraEvidencePlugin.getLast(plugin).put("startedElapsedMs", CameraEvidencePlugin.getStartedMs(plugin));
         CameraEvidencePlugin.getLast(plugin).put(
           "startedAt",
           new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(new Date())
         );
         CameraEvidencePlugin.persistCapture(plugin);
         PluginCall pending = CameraEvidencePlugin.getPending(plugin);
         // Clearing the pending call before resolving it means it is resolved only once from here;
         // if no call is waiting, nothing is resolved.
         CameraEvidencePlugin.clearPending(plugin);
         if (pending != null) pending.resolve(CameraEvidencePlugin.getLast(plugin));
       } catch (Exception error) {
         CameraEvidencePlugin.failWith(plugin,"启动录像失败：" + error.getClass().getSimpleName());
       }
     }

     @Override public void onConfigureFailed(CameraCaptureSession session) {
       CameraEvidencePlugin.failWith(this.deviceCallback.plugin,"前摄会话配置失败");
     }
}
