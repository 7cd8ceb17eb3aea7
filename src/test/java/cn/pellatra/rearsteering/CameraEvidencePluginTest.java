/*
 * Robolectric tests of the CameraEvidence plugin, reached through PageBridge calls to a launched
 * MainActivity that has one front-facing camera added. The first test checks that a start and stop
 * writes capture.json into the recording's folder and removes the oldest of five older self-test
 * folders. The second checks that a denied camera permission becomes an error reply. The third
 * checks that a camera error reported while the device opens is turned into a rejection with its
 * code.
 */
package cn.pellatra.rearsteering;

import static cn.pellatra.rearsteering.PageBridge.data;
import static cn.pellatra.rearsteering.PageBridge.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CameraEvidencePluginTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        // This marks the lens as front-facing; the characteristics are added as camera "1" once
        // the activity is up.
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        activity = PageBridge.launch();
        shadowOf((CameraManager) activity.getSystemService(Context.CAMERA_SERVICE)).addCamera("1", front);
    }

    private void grant() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void startThenStopSavesCaptureAndPrunesOldestFolder() throws Exception {
        File files = activity.getFilesDir();
        for (int i = 0; i < 5; i++) {
            File old = new File(files, "self-test-" + i);
            old.mkdir();
            // The old folders get modification times of 1000 to 5000 ms, so self-test-0 is the
            // oldest.
            old.setLastModified(1000L * (i + 1));
        }
        grant();
        // The start reply carries the status, the recording folder and the start time values that
        // are compared below with the saved file.
        JSONObject started = data(activity, "CameraEvidence", "start", null);
        assertEquals("recording", started.getString("status"));
        assertEquals("stopped", data(activity, "CameraEvidence", "stop", null).getString("status"));
        File capture = new File(started.getString("folder"), "capture.json");
        // capture.json, as written at stop, must keep the same start elapsed time and start time
        // that the start reply gave.
        JSONObject saved = new JSONObject(new String(Files.readAllBytes(capture.toPath()), "UTF-8"));
        assertEquals("stopped", saved.getString("status"));
        assertEquals(started.getLong("startedElapsedMs"), saved.getLong("startedElapsedMs"));
        assertEquals(started.getString("startedAt"), saved.getString("startedAt"));
        // The oldest folder made room for the new one; the newer ones stay.
        assertFalse(new File(files, "self-test-0").exists());
        assertTrue(new File(files, "self-test-1").exists());
    }

    @Test
    public void deniedPermissionRejects() throws Exception {
        // send returns the call id without waiting, so the permission request can be answered
        // before the reply is awaited.
        String id = PageBridge.send(activity, "CameraEvidence", "start", null);
        ShadowActivity shadow = shadowOf(activity);
        until(() -> shadow.getLastRequestedPermission() != null);
        // Answers the plugin's own request code with -1, the denied result, for the camera
        // permission.
        activity.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode,
            new String[] {Manifest.permission.CAMERA}, new int[] {-1});
        assertEquals("未获得摄像头权限", PageBridge.await(activity, id).getJSONObject("error").getString("message"));
    }

    @Test
    public void cameraErrorWhileOpeningRejects() throws Exception {
        // The permission is granted so the plugin goes past the permission step and tries to open
        // the camera.
        grant();
        // Pausing this activity's camera thread (the newest) keeps the device from reporting itself open.
        Looper camera = ShadowLooper.getAllLoopers().stream().filter(looper -> looper.getThread().getName()
            .equals("camera-evidence")).max(Comparator.comparingLong(looper -> looper.getThread().getId())).get();
        shadowOf(camera).pause();
        String id = PageBridge.send(activity, "CameraEvidence", "start", null);
        // Waits until the shadow camera manager has recorded an open call, which exposes the
        // device and the state callback the plugin passed in.
        until(() -> ReflectionHelpers.getStaticField(ShadowCameraManager.class, "lastDevice") != null);
        CameraDevice.StateCallback callback = ReflectionHelpers.getStaticField(ShadowCameraManager.class, "lastCallback");
        // Reports error 1 on the plugin's own state callback; the code must appear in the
        // rejection message.
        callback.onError(ReflectionHelpers.getStaticField(ShadowCameraManager.class, "lastDevice"), 1);
        assertEquals("摄像头错误 1", PageBridge.await(activity, id).getJSONObject("error").getString("message"));
        // Resumes the paused camera looper once the rejection has been checked.
        shadowOf(camera).unPause();
    }
}
