/*
 * Capacitor plugin that records front-camera video for self-tests. start, stop and the permission
 * callback each post a CameraActionTask to the UI thread. open picks the front camera, removes old
 * folders, prepares a MediaRecorder and opens the camera with callbacks on a background handler.
 * fail and finish end every attempt: both release the camera, session and recorder and settle the
 * pending call. open, fail and finish synchronize on the plugin, and the public static accessors
 * expose the private state to code outside the class.
 */
package cn.pellatra.rearsteering;

import android.Manifest;
import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.getcapacitor.JSObject;
import com.getcapacitor.PermissionState;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;
import com.getcapacitor.annotation.PermissionCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import app.media.CameraActionTask;
import app.media.CameraDeviceCallback;
import app.media.EvidenceFileFilter;
import app.runtime.MultiComparator;

/**
 * Records front-camera video into a new self-test folder. Each folder holds the video and its
 * capture (capture.json); only the newest KEEP folders are kept.
 */
@CapacitorPlugin(
    name = "CameraEvidence",
    permissions = {@Permission(alias = "camera", strings = Manifest.permission.CAMERA)}
)
public class CameraEvidencePlugin extends Plugin {
    // Folder names start with this prefix, and isSelfTestDirectory picks out folders for pruning
    // by it alone.
    private static final String PREFIX = "self-test-";
    // open deletes from index KEEP − 1 of the newest-first list onward. With seven old folders,
    // indices 4 to 6 are removed and four remain, and the new folder brings the total to five.
    private static final int KEEP = 5;

    // Started in load and quit in handleOnDestroy. The camera is opened with a handler on this
    // thread.
    private final HandlerThread thread = new HandlerThread("camera-evidence");
    private Handler handler;
    // The start call that is not yet settled. A non-null value blocks a second start, and fail and
    // finish clear it when they settle it.
    private PluginCall pending;
    // Volatile, so a write made on one thread is seen by reads on the others.
    private volatile boolean opening;
    private volatile boolean recording;
    private CameraDevice camera;
    private CameraCaptureSession session;
    private MediaRecorder recorder;
    // Must come from SystemClock.elapsedRealtime, since finish subtracts it from that clock to get
    // durationMs.
    private long startedMs;
    private File folder;
    // The capture record. open creates it, finish adds the status and duration, and it is what
    // stop returns and what capture.json holds.
    private JSObject last;

    @Override
    public void load() {
        // Camera and session callbacks run on this thread.
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public void handleOnDestroy() {
        // A recording still running is stopped and its capture saved, as a stop call would.
        finish("stopped");
        // Runs after finish, so the recording is already stopped and released before the looper
        // winds down.
        thread.quitSafely();
    }

    @PluginMethod
    public void start(PluginCall call) {
        getActivity().runOnUiThread(new CameraActionTask(this, call, 1));
    }

    @PluginMethod
    public void stop(PluginCall call) {
        getActivity().runOnUiThread(new CameraActionTask(this, call, 0));
    }

    @PermissionCallback
    private void cameraPermission(PluginCall call) {
        getActivity().runOnUiThread(new CameraActionTask(this, call, 2));
    }

    public static void startFromUi(CameraEvidencePlugin plugin, PluginCall call) {
        // A second start is rejected both while an open is pending and while recording is under
        // way.
        if (plugin.pending != null || plugin.recording) {
            call.reject("前摄正在录像");
        } else if (plugin.getPermissionState("camera") != PermissionState.GRANTED) {
            // The permission result comes back through cameraPermission, which posts to the UI
            // thread again before handleCameraPermission runs.
            plugin.requestPermissionForAlias("camera", call, "cameraPermission");
        } else {
            plugin.open(call);
        }
    }

    public static void handleCameraPermission(CameraEvidencePlugin plugin, PluginCall call) {
        if (plugin.getPermissionState("camera") == PermissionState.GRANTED) {
            plugin.open(call);
        } else {
            call.reject("未获得摄像头权限");
        }
    }

    public static void stopFromUi(CameraEvidencePlugin plugin, PluginCall call) {
        // An idle stop resolves with status idle and leaves last and any files untouched.
        if (!plugin.recording && !plugin.opening) {
            JSObject output = new JSObject();
            output.put("status", "idle");
            call.resolve(output);
            return;
        }
        plugin.finish("stopped");
        // The stop call receives the same object that finish has just given any pending start
        // call.
        call.resolve(plugin.last);
    }

    private synchronized void open(PluginCall call) {
        // pending and opening are set before anything can throw, so fail can reject this call and
        // stop can end the open.
        pending = call;
        opening = true;
        try {
            CameraManager manager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
            String front = null;
            for (String id : manager.getCameraIdList()) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                // When several cameras face front, the last one in list order wins.
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) front = id;
            }
            if (front == null) {
                fail("未找到前置摄像头");
                return;
            }
            // The older self-test folders, newest first, make room for the new one.
            File root = getContext().getFilesDir();
            File[] older = root.listFiles(new EvidenceFileFilter());
            if (older != null) {
                Arrays.sort(older, new MultiComparator(1));
                // Old folders are removed before the new one is made, so the new folder is never
                // pruned by its own start.
                for (int index = KEEP - 1; index < older.length; index++) remove(older[index]);
            }
            // The milliseconds in the name keep two starts within the same second apart. Locale.US
            // keeps the digits ASCII, and the time is in the device's default time zone.
            folder = new File(root, PREFIX + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date()));
            folder.mkdirs();
            File video = new File(folder, "front.mp4");
            // MediaRecorder needs this order: source, then output format, then file, encoder and
            // size, and prepare last.
            recorder = new MediaRecorder();
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(video.getPath());
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoSize(1280, 720);
            recorder.setVideoFrameRate(30);
            recorder.setVideoEncodingBitRate(4000000);
            recorder.prepare();
            // last is replaced only after prepare succeeds. An earlier failure leaves the previous
            // capture in place.
            last = new JSObject();
            last.put("status", "opening");
            last.put("folder", folder.getPath());
            last.put("video", video.getPath());
            // open returns with opening still true and the call still pending. The callbacks run
            // later on the handler thread.
            manager.openCamera(front, new CameraDeviceCallback(this), handler);
        } catch (Exception error) {
            // Any exception, such as a missing permission or a camera access error, becomes a
            // rejection carrying only the exception's simple class name.
            fail("打开前摄失败：" + error.getClass().getSimpleName());
        }
    }

    /** Rejects the pending call and lets go of camera, session and recorder. */
    private synchronized void fail(String message) {
        // Resources are released before the call is rejected, so the plugin is idle again by the
        // time the caller hears of the failure.
        release();
        PluginCall call = pending;
        pending = null;
        if (call != null) call.reject(message);
    }

    /**
     * Ends the capture with the given status: a running recording is stopped and its capture
     * saved. A start call still pending gets the capture too.
     */
    private synchronized void finish(String status) {
        if (recording) {
            try {
                // stop can throw, for example when little or no data was recorded. Swallowing it
                // lets the duration, the capture file and the release still happen.
                recorder.stop();
            } catch (Exception ignored) {
            }
            last.put("durationMs", SystemClock.elapsedRealtime() - startedMs);
        }
        // capture.json is written only when an open or a recording was under way. A write failure
        // is ignored so the call still resolves.
        if (recording || opening) {
            last.put("status", status);
            try {
                persist();
            } catch (IOException ignored) {
            }
        }
        release();
        PluginCall call = pending;
        pending = null;
        // A start stopped before recording began is resolved with the capture rather than
        // rejected.
        if (call != null) call.resolve(last);
    }

    // Not synchronized itself; it runs only inside fail and finish, which hold the lock. Clearing
    // the fields to null makes a repeated call do nothing.
    private void release() {
        opening = false;
        recording = false;
        if (session != null) session.close();
        if (camera != null) camera.close();
        if (recorder != null) recorder.release();
        session = null;
        camera = null;
        recorder = null;
    }

    // Overwrites capture.json in the current folder, so folder must already be set by open.
    private void persist() throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(folder, "capture.json"))) {
            out.write(last.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    // Deletes only the folder's direct files. If anything else remains inside, directory.delete
    // returns false and the folder stays.
    private static void remove(File directory) {
        File[] files = directory.listFiles();
        if (files != null) for (File file : files) file.delete();
        directory.delete();
    }

    public static boolean isSelfTestDirectory(File file) {
        return file.isDirectory() && file.getName().startsWith(PREFIX);
    }

    // Arguments are swapped, so a larger lastModified sorts first and the order is newest first.
    public static int compareByModifiedDesc(File left, File right) {
        return Long.compare(right.lastModified(), left.lastModified());
    }

    // These accessors read and write the fields without the lock; only failWith and finishWith go
    // through the synchronized methods.
    public static boolean isOpening(CameraEvidencePlugin plugin) {
        return plugin.opening;
    }

    public static void clearOpening(CameraEvidencePlugin plugin) {
        plugin.opening = false;
    }

    public static void markRecording(CameraEvidencePlugin plugin) {
        plugin.recording = true;
    }

    public static void setCamera(CameraEvidencePlugin plugin, CameraDevice camera) {
        plugin.camera = camera;
    }

    public static CameraDevice getCamera(CameraEvidencePlugin plugin) {
        return plugin.camera;
    }

    public static void setCameraSession(CameraEvidencePlugin plugin, CameraCaptureSession session) {
        plugin.session = session;
    }

    public static CameraCaptureSession getCameraSession(CameraEvidencePlugin plugin) {
        return plugin.session;
    }

    public static MediaRecorder getRecorder(CameraEvidencePlugin plugin) {
        return plugin.recorder;
    }

    public static Handler getHandler(CameraEvidencePlugin plugin) {
        return plugin.handler;
    }

    public static void setStartedMs(CameraEvidencePlugin plugin, long startedMs) {
        plugin.startedMs = startedMs;
    }

    public static long getStartedMs(CameraEvidencePlugin plugin) {
        return plugin.startedMs;
    }

    public static JSObject getLast(CameraEvidencePlugin plugin) {
        return plugin.last;
    }

    public static void persistCapture(CameraEvidencePlugin plugin) throws IOException {
        plugin.persist();
    }

    public static PluginCall getPending(CameraEvidencePlugin plugin) {
        return plugin.pending;
    }

    public static void clearPending(CameraEvidencePlugin plugin) {
        plugin.pending = null;
    }

    public static void failWith(CameraEvidencePlugin plugin, String message) {
        plugin.fail(message);
    }

    public static void finishWith(CameraEvidencePlugin plugin, String status) {
        plugin.finish(status);
    }
}
