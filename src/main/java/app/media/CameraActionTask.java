/*
 * A Runnable that holds a plugin call and later routes it to CameraEvidencePlugin by action code:
 * 0 stops, 1 starts, and any other value goes to permission handling, whichever thread finally
 * runs it.
 */
package app.media;

import cn.pellatra.rearsteering.CameraEvidencePlugin;

import com.getcapacitor.PluginCall;

public final class CameraActionTask implements Runnable {
 public final int action;
 public final CameraEvidencePlugin plugin;
 public final PluginCall call;

 public CameraActionTask(CameraEvidencePlugin plugin, PluginCall call, int action) {
     this.action = action;
     this.plugin = plugin;
     this.call = call;
 }

 @Override
 public final void run() {
     switch (action) {
         case 0:CameraEvidencePlugin.stopFromUi(plugin, call);
         return;
         case 1:
             CameraEvidencePlugin.startFromUi(plugin, call);
             return;
         default: CameraEvidencePlugin.handleCameraPermission(plugin, call);
     }
 }
 }
