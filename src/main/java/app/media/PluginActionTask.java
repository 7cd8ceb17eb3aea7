/*
 * Wraps one plugin action as a Runnable so it can be posted to another thread and run later. The
 * plugin, text and call are stored as plain objects and cast only inside run, so a plugin whose
 * type does not suit the mode fails with ClassCastException when the task runs, not when it is
 * built.
 */
package app.media;

import cn.pellatra.rearsteering.RadioSpeechPlugin;
import cn.pellatra.rearsteering.ScreenLayoutPlugin;

import com.getcapacitor.PluginCall;

/** Runs one plugin action by case: 3 speaks, any other sets the screen orientation. */
public final class PluginActionTask implements Runnable {
    public final Object plugin;
    public final Object text;
    public final Object call;
    public final int mode;

    public PluginActionTask(Object plugin, Object text, Object call, int mode) {
        this.plugin = plugin;
        this.text = text;
        this.call = call;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (mode == 3) {
            RadioSpeechPlugin.runSpeak((RadioSpeechPlugin) plugin, (String) text, (PluginCall) call);
        } else {
            ScreenLayoutPlugin.runSetOrientation((ScreenLayoutPlugin) plugin, (String) text, (PluginCall) call);
        }
    }
}
