/*
 * Plays bundled .m4a prompts through MediaPlayer, at most one per channel, "system" or "radio".
 * Each play call stays pending until finish removes the channel's record, releases its player and
 * resolves the call: completed is true when playback ends on its own, and false when it is
 * stopped, replaced or fails. play, stop and volume do their work on the UI thread, and pausing or
 * destroying the host stops both channels.
 */
package cn.pellatra.rearsteering;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.util.HashMap;
import java.util.Map;

import app.media.PlaybackRecord;

/** Plays bundled audio prompts from the app's assets on the "system" and "radio" channels. */
@CapacitorPlugin(name = "BundledAudio")
public class BundledAudioPlugin extends Plugin {
    /**
     * An entry is removed only in finish, so each record's call is resolved and its player
     * released at most once.
     */
    private final Map<String, PlaybackRecord> players = new HashMap<>();

    private boolean validChannel(String name) {
        return "system".equals(name) || "radio".equals(name);
    }

    private float gain(double value) {
        // NaN or infinite input gives 0; otherwise the value is clamped to 0..1, so 1.4 becomes
        // 1.0 and -0.2 becomes 0.0.
        return Double.isFinite(value) ? (float) Math.max(0.0, Math.min(1.0, value)) : 0.0f;
    }

    private void finish(String channel, PlaybackRecord record, boolean completed) {
        // Skips a record that is no longer current, such as a late callback from a player already
        // replaced on the same channel, so the newer entry survives.
        if (players.get(channel) != record) return;
        players.remove(channel);
        try {
            record.player.stop();
        } catch (IllegalStateException ignored) {}
        record.player.release();
        var result = new JSObject();
        result.put("completed", completed);
        record.call.resolve(result);
        android.util.Log.i("RearBundledAudio", (completed ? "completed " : "stopped ") + channel + " " + record.path);
    }

    private void stopChannel(String channel) {
        var record = players.get(channel);
        if (record != null) finish(channel, record, false);
    }

    private void stopAll() {
        for (String channel : new String[] {"system", "radio"}) stopChannel(channel);
    }

    @PluginMethod
    public void play(PluginCall call) {
        final var path = call.getString("path", "");
        final var channel = call.getString("channel", "");
        // Both checks must pass: the path is "assets/" plus letters, digits, _ or -, then ".m4a".
        // So "assets/turn_left.m4a" passes, while "assets/a/b.m4a" or an absent path ("") is
        // rejected.
        if (!validChannel(channel) || !path.matches("assets/[a-zA-Z0-9_-]+\\.m4a")) {
            call.reject("Invalid bundled prompt");
            return;
        }
        final var gain = gain(call.getDouble("volume", 0.85));
        getActivity().runOnUiThread(() -> {
            // Ends any earlier prompt on this channel first, resolving its call with completed
            // false.
            stopChannel(channel);
            var player = new MediaPlayer();
            var record = new PlaybackRecord(player, call, path);
            // Registered before setup so that a failure in the catch block finds it in finish and
            // resolves the call.
            players.put(channel, record);
            try {
                player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
                try (var descriptor = getContext().getAssets().openFd("public/" + path)) {
                    player.setDataSource(
                        descriptor.getFileDescriptor(),
                        descriptor.getStartOffset(),
                        descriptor.getLength());
                }
                player.setOnPreparedListener(preparing -> {
                    if (players.get(channel) != record) return;
                    preparing.setVolume(gain, gain);
                    preparing.start();
                    android.util.Log.i("RearBundledAudio", "playing " + channel + " " + path);
                });
                player.setOnCompletionListener(done -> finish(channel, record, true));
                player.setOnErrorListener((failed, what, extra) -> {
                    finish(channel, record, false);
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                });
                player.prepareAsync();
            } catch (Exception error) {
                // Setup failures, such as a missing asset, resolve the call with completed false
                // instead of rejecting it.
                finish(channel, record, false);
            }
        });
    }

    @PluginMethod
    public void stop(PluginCall call) {
        final var channel = call.getString("channel", "");
        getActivity().runOnUiThread(() -> {
            if (validChannel(channel)) stopChannel(channel);
            call.resolve();
        });
    }

    @PluginMethod
    public void volume(PluginCall call) {
        final var systemGain = gain(call.getDouble("system", 0.8));
        final var radioGain = gain(call.getDouble("radio", 0.85));
        getActivity().runOnUiThread(() -> {
            for (var entry : players.entrySet()) {
                var value = entry.getKey().equals("radio") ? radioGain : systemGain;
                try {
                    entry.getValue().player.setVolume(value, value);
                } catch (IllegalStateException ignored) {}
            }
            call.resolve();
        });
    }

    @Override
    public void handleOnPause() { stopAll(); }

    @Override
    public void handleOnDestroy() { stopAll(); }
}
