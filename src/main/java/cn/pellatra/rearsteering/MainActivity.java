package cn.pellatra.rearsteering;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.getcapacitor.BridgeActivity;
import com.pellatra.trial.TrialAccess;

import androidx.core.view.SoftwareKeyboardControllerCompat;
import androidx.core.view.WindowInsetsControllerImpl;
import androidx.core.view.WindowInsetsControllerImpl26;
import androidx.core.view.WindowInsetsControllerImpl30;
import androidx.core.view.WindowInsetsControllerImpl35;

import app.media.TrialJsInterface;

public class MainActivity extends BridgeActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Plugins must be registered before super.onCreate builds the bridge.
        registerPlugin(RadioSpeechPlugin.class);
        registerPlugin(BundledAudioPlugin.class);
        registerPlugin(RadioReplyPlugin.class);
        registerPlugin(RadioRecordingPlugin.class);
        registerPlugin(HydraulicFeedbackPlugin.class);
        registerPlugin(CameraEvidencePlugin.class);
        registerPlugin(ScreenLayoutPlugin.class);
        super.onCreate(savedInstanceState);
        // The WebView exists only after super.onCreate. Page scripts see this object as
        // PellatraLicense.
        getBridge().getWebView().addJavascriptInterface(new TrialJsInterface(this), "PellatraLicense");
        // A fixed zoom stops the system font scale from resizing the web layout.
        getBridge().getWebView().getSettings().setTextZoom(100);
        // Allow media playback without a user gesture.
        getBridge().getWebView().getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Keep the screen on and paint the activity, not just the web view, in the
        // app background colour.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View content = findViewById(android.R.id.content);
        // The same colour on both views shows behind any area the WebView leaves uncovered.
        content.setBackgroundColor(Color.rgb(10, 32, 40));
        getWindow().getDecorView().setBackgroundColor(Color.rgb(10, 32, 40));

        // Pass window insets through without applying them to the content view.
        content.setOnApplyWindowInsetsListener((v, insets) -> insets);

        // Pick the insets controller matching the running SDK level.
        Window window = getWindow();
        View decorView = getWindow().getDecorView();
        SoftwareKeyboardControllerCompat holder = new SoftwareKeyboardControllerCompat(decorView);
        int sdk = Build.VERSION.SDK_INT;
        WindowInsetsControllerImpl controller;
        // The branches cover 35 and up, 30–34, 26–29 and below 26. The last reuses the 30+ class
        // with a different final argument.
        if (sdk >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            controller = new WindowInsetsControllerImpl35(window, holder, 1);
        } else if (sdk >= Build.VERSION_CODES.R) {
            controller = new WindowInsetsControllerImpl30(window, holder, 1);
        } else {
            controller = sdk >= Build.VERSION_CODES.O ? new WindowInsetsControllerImpl26(window, holder, 0) : new WindowInsetsControllerImpl30(window, holder, 0);
        }
        controller.hide(519);
        controller.showTransientBarsBySwipe();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, not only at first launch.
        TrialAccess.ensure(this);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Post deferred work to the decor view once the window regains focus.
        if (hasFocus)
            getWindow().getDecorView().post(new app.ui.DeferredTask(9, this));
    }
}
