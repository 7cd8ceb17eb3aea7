/*
 * Tests the trial gate against a local license server stub: before each test the server starts, a
 * system property points the app at it and the device id is fixed, and after each test it stops.
 * gate builds a TrialActivity and waits on its pending flag while idling the main looper. screen
 * flattens the visible text into one string so whole screens can be compared.
 */
package com.pellatra.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.TaskRunnable;

import cn.pellatra.rearsteering.MainActivity;

import com.pellatra.products.ProductGuideActivity;
import com.pellatra.trial.stub.LicenseServerStub;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrialGateTest {
    HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = LicenseServerStub.start(0);
        System.setProperty("pellatra.trial.server", LicenseServerStub.url(server));
        // The device code shown on screen is checked against the stub's code for this same id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-42");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static TrialActivity gate(Intent intent) throws Exception {
        TrialActivity gate = Robolectric.buildActivity(TrialActivity.class, intent).setup().get();
        waitAnswer(gate);
        return gate;
    }

    static void waitAnswer(TrialActivity gate) throws Exception {
        // Up to 500 rounds of a 10 ms sleep plus a looper idle, about 5 s, for the server answer
        // to arrive.
        for (int i = 0; i < 500 && gate.pending; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(gate.pending);
    }

    /**
     * Walks depth first: each TextView, including buttons and inputs, adds its text and a bar and
     * is not descended into, and other non-group views add nothing.
     */
    static String screen(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        String text = "";
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text += screen(((ViewGroup) view).getChildAt(i));
        return text;
    }

    static String screen(Activity activity) {
        return screen(activity.findViewById(android.R.id.content));
    }

    @Test
    public void launchShowsExpiredGateWithDeviceCode() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Launching the main activity starts the gate, which shows up as the next started intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TrialActivity.class.getName(), next.getComponent().getClassName());
        TrialActivity gate = gate(next);
        String code = LicenseServerStub.deviceCode("dev-42");
        // The screen opens with the title, the contact line, the device code and the copy button;
        // the click after this takes child 3 of the confirm button's parent as that copy button.
        assertTrue(screen(gate), screen(gate).startsWith("试用已结束|联系王五获取授权码|设备号：" + code + "|复制设备号|"));
        ((ViewGroup) gate.confirmButton.getParent()).getChildAt(3).performClick();
        ClipboardManager clipboard = gate.getSystemService(ClipboardManager.class);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void emptyCodeIsRefusedOnScreenAndServerRefusesCode() throws Exception {
        TrialActivity gate = gate(null);
        gate.confirmButton.performClick();
        // An empty input is refused on screen without sending a request, so nothing is pending.
        assertFalse(gate.pending);
        assertEquals("请先粘贴授权码", gate.statusText.getText().toString());

        gate.codeInput.setText(" ABCD-1234 ");
        gate.confirmButton.performClick();
        // A non-empty code sends a request, and the confirm button stays disabled until the answer
        // comes.
        assertTrue(gate.pending);
        assertFalse(gate.confirmButton.isEnabled());
        waitAnswer(gate);
        assertTrue(gate.confirmButton.isEnabled());
        assertEquals("", gate.statusText.getText().toString());
        // The stub refuses this code, so after the answer the status is cleared and the app is
        // still not allowed.
        assertFalse(TrialRuntime.allowed(gate));
    }

    @Test
    public void unreachableServerAsksToRetryLater() throws Exception {
        // With the server stopped before the gate starts, the screen holds only the retry message.
        server.stop(0);
        assertEquals("暂时无法打开，请稍后重试|", screen(gate(null)));
    }

    @Test
    public void malformedDeviceCodeIsNotShownNorCopyable() throws Exception {
        // The activity is only created, not started, and the answer is applied by running the task
        // directly on this thread.
        TrialActivity gate = Robolectric.buildActivity(TrialActivity.class).create().get();
        new TaskRunnable(2, gate, new JSONObject("{\"status\":\"expired\",\"device_code\":\"abc12345\"}")).run();
        assertTrue(screen(gate).contains("设备号：暂未获取|"));
        assertFalse(((ViewGroup) gate.confirmButton.getParent()).getChildAt(3).isEnabled());
    }

    @Test
    public void periodicCheckBringsGateBackOverAppActivity() {
        shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
        // Another app activity comes in front; the gate only returns with the next check.
        ProductGuideActivity guide = Robolectric.buildActivity(ProductGuideActivity.class).setup().get();
        assertEquals(null, shadowOf(guide).getNextStartedActivity());
        // The runtime tracks the front activity, which is now the guide rather than the gate.
        assertEquals(guide, TrialRuntime.currentActivity.get());
        // Sixty seconds of looper time let the periodic check run, and it starts the gate from the
        // activity in front.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(TrialActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
