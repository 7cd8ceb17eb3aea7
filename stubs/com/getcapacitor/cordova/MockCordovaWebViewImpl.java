// Stand-in for Capacitor's MockCordovaWebViewImpl: only its bridge mode that hands Cordova's queued messages to the WebView.
package com.getcapacitor.cordova;

import android.webkit.WebView;

import org.apache.cordova.j0_2;

public class MockCordovaWebViewImpl {
    public static class CapacitorEvalBridgeMode {
        private final WebView webView;

        public CapacitorEvalBridgeMode(WebView webView) { this.webView = webView; }

        /** Evaluates the queue's pending messages as script, if there are any. */
        public static void a(CapacitorEvalBridgeMode mode, j0_2 queue) {
            String js = queue.e();
            if (js != null) mode.webView.evaluateJavascript(js, null);
        }
    }
}
