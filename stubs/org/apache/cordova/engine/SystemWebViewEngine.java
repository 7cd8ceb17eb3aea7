// Stand-in for org.apache.cordova.engine.SystemWebViewEngine: the engine holding its WebView.
package org.apache.cordova.engine;

import android.webkit.WebView;

public class SystemWebViewEngine {
    public WebView webView;
}
