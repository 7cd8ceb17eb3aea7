// Stand-in for org.apache.cordova.CordovaWebViewEngine: the engine the bridge modes send script to.
package org.apache.cordova;

import android.webkit.ValueCallback;

public interface CordovaWebViewEngine {
    void evaluateJavascript(String js, ValueCallback<String> callback);

    void loadUrl(String url, boolean clearNavigationStack);
}
