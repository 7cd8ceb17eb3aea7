/*
 * Handles camera device state changes for CameraEvidencePlugin. Once a device opens, it is stored
 * and a capture session is created on the recorder's surface, and CaptureSessionCallback takes
 * over. Disconnects and errors close the device and report back to the plugin.
 */
package app.media;

import android.hardware.camera2.CameraDevice;
import android.view.Surface;

import cn.pellatra.rearsteering.CameraEvidencePlugin;

import java.util.Collections;

public final class CameraDeviceCallback extends CameraDevice.StateCallback {
 	public final CameraEvidencePlugin plugin;

     public CameraDeviceCallback(CameraEvidencePlugin plugin) {
         this.plugin = plugin;
     }

     @Override public void onOpened(CameraDevice device) {
       // If the plugin is no longer in its opening state, the newly opened device is closed
       // instead of being kept.
       if (!CameraEvidencePlugin.isOpening(plugin)) {
         device.close();
         return;
       }
 			CameraEvidencePlugin.setCamera(plugin, device);
       try {
         Surface surface = CameraEvidencePlugin.getRecorder(plugin).getSurface();
         CameraEvidencePlugin.getCamera(plugin).createCaptureSession(
           Collections.singletonList(surface),
           new CaptureSessionCallback(this, surface),
           CameraEvidencePlugin.getHandler(plugin)
         );
       } catch (Exception error) {
         // An exception while fetching the surface or creating the session is reported by its
         // exception class name only.
         CameraEvidencePlugin.failWith(
           plugin,
           "摄像头配置失败：" + error.getClass().getSimpleName()
         );
       }
     }

     @Override public void onDisconnected(CameraDevice device) {
       device.close();
       CameraEvidencePlugin.finishWith(plugin,"camera-disconnected");
     }

     @Override public void onError(CameraDevice device, int error) {
       device.close();
       // An error while opening goes through failWith with the numeric code; any later error ends
       // the capture through finishWith with a fixed reason.
       if (CameraEvidencePlugin.isOpening(plugin)) {
         CameraEvidencePlugin.failWith(plugin,"摄像头错误 " + error);
       } else {
         CameraEvidencePlugin.finishWith(plugin,"camera-error");
       }
     }
}
