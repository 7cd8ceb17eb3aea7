/*
 * Launches the main activity under Robolectric and checks in one pass what launch sets up: which
 * plugins the Capacitor bridge loaded and in what order, the licensing page interface, the WebView
 * settings, the window flags, the background colour and the system bar state.
 */
package cn.pellatra.rearsteering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.InsetsController;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.WebView;

import com.getcapacitor.Bridge;
import com.getcapacitor.Plugin;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launchBuildsBridgeAndWindow() throws Exception {
        MainActivity activity = PageBridge.launch();
        WebView webView = activity.getBridge().getWebView();

        // Bridge keeps its plugin list in a non-public field, so the test reads it by reflection
        // and collects each entry's CapacitorPlugin name in list order, which is the order the
        // bridge created them.
        Field field = Bridge.class.getDeclaredField("plugins");
        field.setAccessible(true);
        List<String> names = new ArrayList<>();
        for (Object plugin : (List<?>) field.get(activity.getBridge())) {
            names.add(((Plugin) plugin).getClass().getAnnotation(CapacitorPlugin.class).name());
        }
        // List equality compares element by element, so the same seven names registered in a
        // different order still fail.
        assertEquals(Arrays.asList("RadioSpeech", "BundledAudio", "RadioReply", "RadioRecording",
                "HydraulicFeedback", "CameraEvidence", "ScreenLayout"), names);
        assertNotNull(Shadows.shadowOf(webView).getJavascriptInterface("PellatraLicense"));

        assertEquals(100, webView.getSettings().getTextZoom());
        assertTrue(!webView.getSettings().getMediaPlaybackRequiresUserGesture());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        int background = Color.rgb(10, 32, 40);
        // Both backgrounds must be ColorDrawables; any other drawable type fails the cast with
        // ClassCastException before the colour is compared.
        assertEquals(background, ((ColorDrawable) activity.findViewById(android.R.id.content).getBackground()).getColor());
        assertEquals(background, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());

        WindowInsetsController controller = activity.getWindow().getInsetsController();
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, controller.getSystemBarsBehavior());
        int bars = WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars();
        // The cast reaches the platform InsetsController so the test can read the requested
        // visible types; zero in both bar bits means the status and navigation bars were asked to
        // hide.
        assertEquals(0, ((InsetsController) controller).getRequestedVisibleTypes() & bars);
    }
}
