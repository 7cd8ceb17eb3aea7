/*
 * Records microphone audio to WAV files in app storage, reports each take's loudness per 20 ms
 * frame, and plays saved takes back. start opens an AudioRecord and launches one worker thread
 * running capture. capture streams PCM to disk until the recording flag drops or the sample cap is
 * hit, then writes the header and fills the shared result object. stop clears the flag, joins the
 * worker and returns that result. The worker field doubles as a lock-out: while it is set, start,
 * clear and play all refuse.
 */
package cn.pellatra.rearsteering;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.PermissionState;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;
import com.getcapacitor.annotation.PermissionCallback;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

import org.json.JSONArray;

@CapacitorPlugin(
    name = "RadioRecording",
    permissions = {@Permission(alias = "microphone", strings = Manifest.permission.RECORD_AUDIO)}
)
public class RadioRecordingPlugin extends Plugin {
    // At 16 kHz, 16-bit mono, one second is 32,000 bytes; capture reads SAMPLE_RATE / 50 = 320
    // samples (20 ms) per frame.
    private static final int SAMPLE_RATE = 16000;
    // 100 MiB = 104,857,600 bytes. The check is strictly greater, so one more take (at most 320000
    // * 2 + 44 = 640,044 bytes) can still push the folder past it.
    private static final long MAX_BYTES = 100L * 1024L * 1024L;
    // 320,000 samples at 16 kHz is 20 seconds; capture stops there and reports cutoff as true.
    private static final long MAX_RECORDING_SAMPLES = 320000L;

    private AudioRecord recorder;
    private Thread worker;
    // Written on the plugin thread and polled by the worker loop; volatile so a cleared flag ends
    // the loop promptly.
    private volatile boolean recording;
    private volatile boolean visible = true;
    private MediaPlayer player;
    // Created by start, completed by capture on the worker thread, and resolved by stop only after
    // the join, so stop sees capture's writes.
    private JSObject result;

    @Override
    public void handleOnPause() {
        // Clearing recording here lets the worker finish the file, but worker stays set until stop
        // joins it, so start keeps rejecting until then.
        visible = false;
        suspend();
    }

    @Override
    public void handleOnResume() {
        visible = true;
    }

    @Override
    public void handleOnDestroy() {
        suspend();
    }

    @PluginMethod
    public void status(PluginCall call) {
        JSObject output = new JSObject();
        output.put("available", true);
        output.put("granted", getPermissionState("microphone") == PermissionState.GRANTED);
        output.put("recording", recording);
        call.resolve(output);
    }

    @PluginMethod
    public void enable(PluginCall call) {
        if (getPermissionState("microphone") == PermissionState.GRANTED) {
            status(call);
            return;
        }
        // The callback resolves with the current status whether or not access was granted; it
        // never rejects.
        requestPermissionForAlias("microphone", call, "permissionResult");
    }

    @PermissionCallback
    private void permissionResult(PluginCall call) {
        status(call);
    }

    @PluginMethod
    public synchronized void start(PluginCall call) {
        if (getContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            call.reject("请先在菜单开启麦克风权限");
            return;
        }
        if (!visible) {
            call.reject("应用处于后台，不启动录音");
            return;
        }
        // A non-null worker means an earlier capture has not been joined by stop yet. That
        // includes after a pause or a timed-out join.
        if (worker != null) {
            call.reject("录音正在结束，请稍后");
            return;
        }
        // Sums every file in the folder, not only WAV names, to enforce the storage cap.
        long used = 0;
        File[] existing = folder().listFiles();
        if (existing != null) {
            for (File file : existing) {
                used += file.length();
            }
        }
        if (used > MAX_BYTES) {
            call.reject("本机回话录音已达100MB，请先清除录音");
            return;
        }
        stopPlayer();
        File target;
        try {
            // The buffer is at least 3200 bytes (1600 samples, 100 ms), or the platform minimum if
            // that is larger.
            int minimum = Math.max(3200, AudioRecord.getMinBufferSize(
                SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT
            ));
            recorder = new AudioRecord(
                MediaRecorder.AudioSource.VOICE_RECOGNITION,
                SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                minimum
            );
            // A bad device yields an uninitialized object rather than an exception, so the state
            // is turned into an IOException to reach the release path below.
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IOException("麦克风不可用");
            }
            recorder.startRecording();
            if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                throw new IOException("无法开始录音");
            }
            // startedElapsedMs uses the monotonic clock for aligning frames; the wall-clock time
            // only goes into the final result.
            long started = SystemClock.elapsedRealtime();
            String id = UUID.randomUUID().toString();
            target = new File(folder(), id + ".wav");
            result = new JSObject();
            result.put("id", id);
            result.put("startedElapsedMs", started);
            result.put("startedWallMs", System.currentTimeMillis());
            result.put("sampleRate", SAMPLE_RATE);
            // This must be true before the thread starts; otherwise the loop exits at once and
            // writes an empty file.
            recording = true;
            worker = new Thread(() -> capture(target), "ptt-local-recording");
            worker.start();
            JSObject response = new JSObject();
            response.put("status", "recording");
            response.put("id", id);
            response.put("startedElapsedMs", started);
            call.resolve(response);
        } catch (Exception exception) {
            recording = false;
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            call.reject("麦克风启动失败：" + exception.getMessage());
        }
    }

    @PluginMethod
    public synchronized void stop(PluginCall call) {
        if (worker == null) {
            JSObject output = new JSObject();
            output.put("status", "idle");
            call.resolve(output);
            return;
        }
        // The join waits up to 2.5 s for capture to write the header and fill result.
        recording = false;
        try {
            worker.join(2500);
            // On timeout, worker is kept, so a later stop can retry the join and start still
            // refuses.
            if (worker.isAlive()) {
                call.reject("录音结束超时");
                return;
            }
            worker = null;
            // capture has already stopped and released the recorder; only the reference is dropped
            // here.
            recorder = null;
            call.resolve(result);
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
            call.reject("录音结束被中断");
        }
    }

    @PluginMethod
    public void clear(PluginCall call) {
        if (worker != null) {
            call.reject("请先松开发射键");
            return;
        }
        stopPlayer();
        int removed = 0;
        File[] files = folder().listFiles();
        if (files != null) {
            for (File file : files) {
                // Only UUID-shaped .wav names are deleted, and removed counts only the deletes
                // that succeeded.
                if (file.getName().matches("[0-9a-f-]{36}\\.wav") && file.delete()) {
                    removed++;
                }
            }
        }
        JSObject output = new JSObject();
        output.put("removed", removed);
        call.resolve(output);
    }

    @PluginMethod
    public void play(PluginCall call) {
        String id = call.getString("id", "");
        // Exactly 36 hex digits or hyphens, with no slash or dot, so the path can only be
        // folder/id.wav.
        if (!id.matches("[0-9a-f-]{36}")) {
            call.reject("无效录音编号");
            return;
        }
        try {
            if (worker != null) {
                call.reject("录音时不能回放");
                return;
            }
            stopPlayer();
            player = new MediaPlayer();
            player.setDataSource(new File(folder(), id + ".wav").getPath());
            // Finished playback releases the player through stopPlayer, the single release path.
            player.setOnCompletionListener(finished -> stopPlayer());
            player.prepare();
            player.start();
            call.resolve();
        } catch (Exception exception) {
            stopPlayer();
            call.reject("录音不可播放");
        }
    }

    @PluginMethod
    public void stopPlayback(PluginCall call) {
        stopPlayer();
        call.resolve();
    }

    // Static entry that runs capture on the given instance; it relies on recorder and result
    // having been set by start.
    public static void runCapture(RadioRecordingPlugin instance, File target) {
        instance.capture(target);
    }

    private void capture(File target) {
        JSONArray frames = new JSArray();
        long sampleCount = 0;
        long clipped = 0;
        short[] input = new short[SAMPLE_RATE / 50];
        byte[] bytes = new byte[input.length * 2];
        String error = null;
        try (RandomAccessFile file = new RandomAccessFile(target, "rw")) {
            // Space for the WAV header, written once the sample count is known.
            file.write(new byte[44]);
            // The loop ends when recording is cleared or after 320,000 samples (20 s).
            while (recording && sampleCount < MAX_RECORDING_SAMPLES) {
                int read = recorder.read(input, 0, input.length);
                // A negative read is an AudioRecord error code; its number becomes the error
                // message.
                if (read < 0) throw new IOException(String.valueOf(read));
                if (read == 0) continue;
                double sum = 0;
                for (int i = 0; i < read; i++) {
                    sum += input[i] * input[i];
                    // Samples within 68 of full scale (|x| ≥ 32700) count as clipped.
                    if (Math.abs(input[i]) >= 32700) clipped++;
                    // Little-endian split, low byte first: 0x1234 becomes 0x34, 0x12.
                    bytes[i * 2] = (byte) input[i];
                    bytes[i * 2 + 1] = (byte) (input[i] >> 8);
                }
                JSObject frame = new JSObject();
                // The offset comes from samples written before this frame; after three full
                // 320-sample reads, it is 960 * 1000 / 16000 = 60.0 ms.
                frame.put("offsetMs", sampleCount * 1000.0 / SAMPLE_RATE);
                frame.put("durationMs", read * 1000.0 / SAMPLE_RATE);
                double rms = Math.sqrt(sum / read);
                // dBFS of the frame RMS. RMS is floored at 1, so silence gives about -90.3 dB
                // instead of negative infinity, and an RMS of 3276.8 gives -20 dB.
                frame.put("levelDb", 20 * Math.log10(Math.max(1, rms) / 32768.0));
                frames.put(frame);
                file.write(bytes, 0, read * 2);
                sampleCount += read;
            }
            // PCM format 1, 1 channel, byte rate 32,000, block align 2, 16 bits. For example,
            // 16,000 samples give a data size of 32,000 and a RIFF size of 32,036.
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put(new byte[] {'R', 'I', 'F', 'F'})
                .putInt((int) (36 + sampleCount * 2))
                .put(new byte[] {'W', 'A', 'V', 'E', 'f', 'm', 't', ' '})
                .putInt(16)
                .putShort((short) 1)
                .putShort((short) 1)
                .putInt(SAMPLE_RATE)
                .putInt(SAMPLE_RATE * 2)
                .putShort((short) 2)
                .putShort((short) 16)
                .put(new byte[] {'d', 'a', 't', 'a'})
                .putInt((int) (sampleCount * 2));
            // Overwrites the 44 zero bytes reserved at the start. On an earlier failure those
            // bytes stay zero.
            file.seek(0);
            file.write(header.array());
        } catch (Exception exception) {
            error = exception.getMessage();
        } finally {
            // Cleared here too, so status reports false after a cutoff or an error, not only after
            // stop.
            recording = false;
            try {
                // stop can throw on a recorder in the wrong state; that is ignored so release
                // still runs.
                recorder.stop();
            } catch (Exception ignored) {
            }
            recorder.release();
        }
        result.put("status", error == null ? "saved" : "error");
        result.put("error", error);
        result.put("durationMs", sampleCount * 1000.0 / SAMPLE_RATE);
        // With no samples, the fraction is 0 rather than a division by zero.
        result.put("clippedFraction", sampleCount > 0 ? (double) clipped / sampleCount : 0);
        result.put("frames", frames);
        result.put("cutoff", sampleCount >= MAX_RECORDING_SAMPLES);
    }

    private void suspend() {
        // Releases the player and signals the worker, but does not join it; a later stop call must
        // do that.
        recording = false;
        stopPlayer();
    }

    private void stopPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private File folder() {
        // mkdirs on every call keeps the folder present before each listFiles or new file.
        File value = new File(getContext().getFilesDir(), "ptt-recordings");
        value.mkdirs();
        return value;
    }
}
