/*
 * Drives each media plugin through the page-side bridge helper while Robolectric shadows stand for
 * the device: speech voices, media durations, the recognizer, the vibrator and the microphone
 * source. Each test launches a fresh activity, sends plugin calls, advances the main looper where
 * timing matters and reads the answers back as JSON. A quick call such as volume or capability is
 * awaited to let work that an earlier call posted run first. Pausing the activity is checked to
 * stop playback, pulses and new recordings.
 */
package cn.pellatra.rearsteering;

import static cn.pellatra.rearsteering.PageBridge.data;
import static cn.pellatra.rearsteering.PageBridge.error;
import static cn.pellatra.rearsteering.PageBridge.opts;
import static cn.pellatra.rearsteering.PageBridge.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.os.Bundle;
import android.os.Vibrator;
import android.speech.tts.Voice;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaPluginsTest {
    /**
     * Awaits the answer to an earlier send and reads data.completed; a rejected call has no data
     * object, so getJSONObject throws instead of returning false.
     */
    static boolean completed(MainActivity app, String callbackId) throws Exception {
        return PageBridge.await(app, callbackId).getJSONObject("data").getBoolean("completed");
    }

    @Test
    public void radioSpeechUsesOfflineChinese() throws Exception {
        // The voice that needs a network is added first, so a plugin that took the first Chinese
        // voice would fail the check on the current voice below.
        var offline = new Voice("zh", Locale.CHINA, 300, 300, false, null);
        ShadowTextToSpeech.addVoice(new Voice("zh-net", Locale.CHINA, 300, 300, true, null));
        ShadowTextToSpeech.addVoice(offline);
        var app = PageBridge.launch();
        var engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Status 0 is TextToSpeech.SUCCESS, so the plugin sees a ready engine.
        engine.getOnInitListener().onInit(0);
        assertTrue(data(app, "RadioSpeech", "speak", "text", "左转").getBoolean("available"));
        assertEquals(offline, engine.getCurrentVoice());
        assertFalse(data(app, "RadioSpeech", "speak", "text", "").getBoolean("available"));
    }

    @Test
    public void bundledAudioPlaysReplacesAndStops() throws Exception {
        // Every prompt reports a 300 ms duration with no preparation delay, so idling 300 ms of
        // looper time plays the first one to its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        var app = PageBridge.launch();
        var radio = opts("path", "assets/radio-beep.m4a", "channel", "radio");
        String first = PageBridge.send(app, "BundledAudio", "play", radio);
        // Answered after that play starts.
        data(app, "BundledAudio", "volume");
        shadowMainLooper().idleFor(Duration.ofMillis(300));
        assertTrue(completed(app, first));
        // A second radio play while one is playing replaces it, and the replaced call resolves
        // with completed false.
        String replaced = PageBridge.send(app, "BundledAudio", "play", radio);
        String replacing = PageBridge.send(app, "BundledAudio", "play", radio);
        assertFalse(completed(app, replaced));
        // put edits radio in place and returns it, so the same options object goes out with
        // channel system.
        String system = PageBridge.send(app, "BundledAudio", "play", radio.put("channel", "system"));
        data(app, "BundledAudio", "volume");
        // After the pause, neither the radio prompt nor the system prompt has completed; both
        // resolve with completed false.
        app.onPause();
        assertFalse(completed(app, replacing));
        assertFalse(completed(app, system));
        assertEquals("Invalid bundled prompt", error(app, "BundledAudio", "play", "path", "assets/../x.m4a"));
    }

    @Test
    public void radioReplyRecognisesOnDevice() throws Exception {
        ShadowSpeechRecognizer.setIsOnDeviceRecognitionAvailable(true);
        var app = PageBridge.launch();
        shadowOf(app.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        String start = PageBridge.send(app, "RadioReply", "start", opts());
        // Awaiting capability lets start's work run first, so the latest recognizer fetched below
        // is the one that start created.
        data(app, "RadioReply", "capability");
        var recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals("zh-CN", recognizer.getLastRecognizerIntent().getStringExtra("android.speech.extra.LANGUAGE"));
        var results = new Bundle();
        // Only the first alternative is reported as the recognised text; the second must be
        // ignored.
        results.putStringArrayList("results_recognition", new ArrayList<>(List.of("收到", "手套")));
        recognizer.triggerOnResults(results);
        assertEquals("{\"status\":\"recognised\",\"text\":\"收到\"}", PageBridge.await(app, start).getString("data"));
        // Without on-device recognition, start answers at once with status unavailable.
        ShadowSpeechRecognizer.setIsOnDeviceRecognitionAvailable(false);
        assertEquals("unavailable", data(app, "RadioReply", "start").getString("status"));
    }

    @Test
    public void hydraulicFeedbackPulses() throws Exception {
        var app = PageBridge.launch();
        app.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
        var vibrator = shadowOf(app.getSystemService(Vibrator.class));
        assertTrue(data(app, "HydraulicFeedback", "capability").getBoolean("available"));
        data(app, "HydraulicFeedback", "setLevel", "level", 1.0);
        // Level 1.0 gives a 23 ms pulse; the shadow vibrator reports the length of the latest
        // vibrate call.
        assertEquals(23, vibrator.getMilliseconds());
        // Pulses run 0-23 ms and 58-81 ms.
        shadowMainLooper().idleFor(Duration.ofMillis(60));
        // At 60 ms the clock is inside the second pulse, so the repeat was scheduled on the main
        // looper.
        assertTrue(vibrator.isVibrating());
        data(app, "HydraulicFeedback", "setLevel", "level", 0);
        assertTrue(vibrator.isCancelled());
        data(app, "HydraulicFeedback", "setLevel", "level", 1.0);
        // After the pause, 60 ms would again reach the second pulse, yet nothing vibrates.
        app.onPause();
        shadowMainLooper().idleFor(Duration.ofMillis(60));
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void screenLayoutSetsOrientation() throws Exception {
        var app = PageBridge.launch();
        String[] modes = {"portrait", "landscape", "auto"};
        // Sensor portrait/landscape, full user.
        int[] requested = {7, 6, 13};
        for (int i = 0; i < 3; i++) {
            assertEquals(modes[i], data(app, "ScreenLayout", "setOrientation", "mode", modes[i]).getString("requested"));
            assertEquals(requested[i], app.getRequestedOrientation());
        }
        assertEquals("Unsupported orientation", error(app, "ScreenLayout", "setOrientation", "mode", "reverse"));
    }

    @Test
    public void radioRecordingSavesPlaysAndClears() throws Exception {
        // Two 20 ms reads, one sample clipped.
        short[] samples = new short[640];
        // Sample 5 is 32767, the top of the 16-bit range, and is the only clipped one, so 1 of 640
        // gives a clipped fraction of 0.0015625; the others step by 97 from -30000 and stay below
        // 32767 (639 × 97 − 30000 = 31983).
        for (int i = 0; i < 640; i++) samples[i] = (short) (i == 5 ? 32767 : i * 97 - 30000);
        var source = ShortBuffer.wrap(samples);
        var drained = new CountDownLatch(1);
        // Each read hands out up to the requested count; once the buffer is empty a read returns 0
        // and releases the latch.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                int count = Math.min(size, source.remaining());
                source.get(buffer, offset, count);
                if (count == 0) drained.countDown();
                return count;
            }
        });
        var app = PageBridge.launch();
        assertEquals("请先在菜单开启麦克风权限", error(app, "RadioRecording", "start"));
        shadowOf(app.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        String id = data(app, "RadioRecording", "start").getString("id");
        // Blocks for up to 5 s of real time until the source runs dry, so stop sees all 640
        // samples.
        assertTrue(drained.await(5, TimeUnit.SECONDS));
        var saved = data(app, "RadioRecording", "stop");
        var frame = saved.getJSONArray("frames").getJSONObject(1);
        // 640 samples at 16000 Hz last 40 ms and split into two 20 ms frames of 320 samples, so
        // frame 1 starts at 20 ms.
        assertEquals("saved " + id + " 40.0 0.0015625 2", saved.getString("status") + " " + saved.getString("id") + " "
            + saved.getDouble("durationMs") + " " + saved.getDouble("clippedFraction") + " " + saved.getJSONArray("frames").length());
        assertEquals("20.0 20.0", frame.getDouble("offsetMs") + " " + frame.getDouble("durationMs"));
        assertTrue(frame.getDouble("levelDb") < 0);
        var file = new File(app.getFilesDir(), "ptt-recordings/" + id + ".wav");
        // The expected file is a 44-byte PCM WAV header followed by the samples as little-endian
        // 16-bit values: 1280 data bytes, RIFF size 36 + 1280, mono, 16000 Hz, byte rate 32000 and
        // block align 2.
        var wav = ByteBuffer.allocate(44 + 1280).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 1280).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
            .putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
            .put("data".getBytes()).putInt(1280);
        for (short sample : samples) wav.putShort(sample);
        assertArrayEquals(wav.array(), Files.readAllBytes(file.toPath()));
        // Registers the saved file with the shadow player so that play can prepare it; 40 ms
        // matches the recording.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(40, 0));
        data(app, "RadioRecording", "play", "id", id);
        assertEquals("录音不可播放", error(app, "RadioRecording", "play", "id", "00000000-0000-0000-0000-000000000000"));
        assertEquals(1, data(app, "RadioRecording", "clear").getInt("removed"));
        assertFalse(file.exists());
        // Once the activity is paused, start refuses to record even though permission is granted.
        app.onPause();
        assertEquals("应用处于后台，不启动录音", error(app, "RadioRecording", "start"));
    }
}
