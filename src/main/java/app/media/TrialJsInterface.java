/*
 * Exposes two methods to page JavaScript through the WebView bridge: edition returns
 * TrialAccess.edition for the activity, and products hands a DeferredTask with code 10 to the
 * activity's UI thread.
 */
package app.media;

import android.webkit.JavascriptInterface;

import cn.pellatra.rearsteering.MainActivity;

import com.pellatra.trial.TrialAccess;

public final class TrialJsInterface {
    public final MainActivity activity;

    public TrialJsInterface(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public String edition() {
        return TrialAccess.edition(this.activity);
    }

    @JavascriptInterface
    public void products() {
        // WebView calls JavascriptInterface methods on a background thread, so the work is posted
        // to the UI thread rather than run here.
        this.activity.runOnUiThread(new app.ui.DeferredTask(10, this));
    }
}
