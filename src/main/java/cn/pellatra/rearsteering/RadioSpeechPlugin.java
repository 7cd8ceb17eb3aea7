/*
 * Drives the platform text-to-speech engine for Chinese prompts. Engine setup and every speak or
 * stop call are posted to the UI thread through helper tasks. The engine counts as usable only
 * after its init callback has chosen an offline Chinese voice, so speak reports available as false
 * until then. Destroy shuts the engine down and clears the ready flag.
 */
package cn.pellatra.rearsteering;

import app.ui.TaskRunnable;

import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import app.media.PluginActionTask;
import app.ui.DeferredTask;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.util.Locale;
import java.util.Set;

@CapacitorPlugin(name = "RadioSpeech")
public class RadioSpeechPlugin extends Plugin {
    private TextToSpeech engine;
    /**
     * Set in the engine's init callback and read by speak; volatile because the two may run on
     * different threads.
     */
    private volatile boolean ready = false;

    @Override
    public void load() {
        getActivity().runOnUiThread(
            new DeferredTask(11, this)
        );
    }

    public static void runLoad(RadioSpeechPlugin instance) {
        instance.loadEngine();
    }

    private void loadEngine() {
        engine = new TextToSpeech(
            getContext(),
            status -> {
                // The null check skips setup if handleOnDestroy has already cleared the engine.
                if (status != TextToSpeech.SUCCESS || engine == null) {
                    return;
                }
                Set<Voice> voices = engine.getVoices();
                if (voices == null) {
                    return;
                }
                // Use the first Chinese voice that works offline.
                for (Voice voice : voices) {
                    // Only the language code (zh) is matched, so a voice for any region qualifies,
                    // and the set's iteration order decides which voice is chosen.
                    if (!Locale.CHINESE.getLanguage().equals(voice.getLocale().getLanguage())
                        || voice.isNetworkConnectionRequired()) {
                        continue;
                    }
                    engine.setVoice(voice);
                    engine.setSpeechRate(1.0f);
                    ready = true;
                    return;
                }
            }
        );
    }

    @PluginMethod
    public void speak(PluginCall call) {
        String text = call.getString("text", "");
        getActivity().runOnUiThread(
            new PluginActionTask(this, text, call, 3)
        );
    }

    public static void runSpeak(RadioSpeechPlugin instance, String text, PluginCall call) {
        instance.speakText(text, call);
    }

    private void speakText(String text, PluginCall call) {
        // Empty text reports false without calling the engine.
        boolean available = ready && engine != null && !text.isEmpty();
        if (available) {
            // QUEUE_FLUSH drops anything still playing or queued; available stays true only if the
            // engine accepted the utterance.
            available = engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "route-radio") == TextToSpeech.SUCCESS;
        }
        JSObject output = new JSObject();
        output.put("available", available);
        call.resolve(output);
    }

    @PluginMethod
    public void stop(PluginCall call) {
        getActivity().runOnUiThread(new TaskRunnable(7, this, call));
    }

    public static void runStop(RadioSpeechPlugin instance, PluginCall call) {
        instance.stopSpeech(call);
    }

    private void stopSpeech(PluginCall call) {
        if (engine != null) engine.stop();
        call.resolve();
    }

    @Override
    public void handleOnDestroy() {
        // ready is cleared first, so any speak that follows reports unavailable.
        ready = false;
        if (engine != null) {
            engine.stop();
            engine.shutdown();
            engine = null;
        }
    }
}
