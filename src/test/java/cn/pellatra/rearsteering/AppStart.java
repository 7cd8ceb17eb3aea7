/*
 * Follows the chain of activity starts from the launch intent. Each activity is built and set up,
 * a TrialActivity is given time to get its licence answer, and the visible texts are printed. The
 * next recorded start intent then becomes the next activity, until none is started. The JUnit
 * result becomes the process exit code.
 */
package cn.pellatra.rearsteering;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pellatra.trial.TrialActivity;
import com.pellatra.trial.stub.LicenseServerStub;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.InetAddress;

/**
 * Starts the app here as the launcher does, under Robolectric, with the licence server stand-in on
 * loopback and this machine's host name as the device's id, and prints each activity that comes in
 * front with the texts it shows. Not a test: run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    public static void main(String[] args) {
        // Exits with 0 only when the run succeeded, so the shell command that starts it can tell a
        // failure apart.
        System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        HttpServer server = LicenseServerStub.start(0);
        System.setProperty("pellatra.trial.server", LicenseServerStub.url(server));
        try {
            // The host name is stored as ANDROID_ID, which request sends as the device field.
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, InetAddress.getLocalHost().getHostName());
            String name = RuntimeEnvironment.getApplication().getPackageName();
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(name);
            // setup() drives create, start and resume, so the first screen is in place before the
            // loop looks at it.
            Activity front = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            while (front != null) {
                if (front instanceof TrialActivity) {
                    // Polls up to 500 times at 10 ms each, about 5 s, while a request is pending.
                    // Idling the main looper runs whatever the request thread posted with
                    // runOnUiThread.
                    for (int i = 0; i < 500 && ((TrialActivity) front).pending; i++) {
                        Thread.sleep(10);
                        Shadows.shadowOf(Looper.getMainLooper()).idle();
                    }
                }
                System.out.println("In front: " + front.getClass().getName());
                print(front.getWindow().getDecorView());
                // Robolectric only records a startActivity call, so the loop builds the next
                // activity itself from the recorded intent's component class.
                Intent next = Shadows.shadowOf(front).getNextStartedActivity();
                front = next == null ? null : (Activity) Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            server.stop(0);
        }
    }

    private static void print(View view) {
        // A web view prints its URL instead of its children.
        if (view instanceof WebView) {
            System.out.println("  page " + ((WebView) view).getUrl());
        } else if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            // An empty field with a hint prints the hint in brackets; otherwise the text is
            // printed, even when empty. Hidden text views are skipped by the isShown check.
            System.out.println("  " + (text.length() > 0 || text.getHint() == null ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
