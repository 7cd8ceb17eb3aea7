/*
 * A Runnable that holds a plugin call and routes it to RadioReplyPlugin by action code when run: 0
 * cancels, 1 stops, 2 handles a permission result, and any other value starts.
 */
package app.media;

import cn.pellatra.rearsteering.RadioReplyPlugin;

import com.getcapacitor.PluginCall;

public final class RadioActionTask implements Runnable {
 public final int action;
 public final RadioReplyPlugin plugin;
 public final PluginCall call;

 public RadioActionTask(RadioReplyPlugin plugin, PluginCall call, int action) {
     this.action = action;
     this.plugin = plugin;
     this.call = call;
 }

 @Override
 public final void run() {
     switch (action) {
         case 2:
             RadioReplyPlugin.runPermissionResult(plugin, call);
             return;
     case 1:
             RadioReplyPlugin.runStop(plugin, call);
             return;
     case 0:
             RadioReplyPlugin.runCancel(plugin, call);
             return;
         default: RadioReplyPlugin.runStart(plugin, call);
     }
 }
 }
