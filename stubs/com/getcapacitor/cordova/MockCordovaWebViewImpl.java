// Stand-in for Capacitor's MockCordovaWebViewImpl: only its bridge mode that hands Cordova's queued messages to the WebView.
package com.getcapacitor.cordova;

import android.webkit.WebView;

import org.apache.cordova.NativeToJsMessageQueue;

public class MockCordovaWebViewImpl {
    public static class CapacitorEvalBridgeMode {
        private final WebView webView;

        public CapacitorEvalBridgeMode(WebView webView) { this.webView = webView; }

        /** Evaluates the queue's pending messages as script, if there are any. */
        public static void evaluateQueued(CapacitorEvalBridgeMode mode, NativeToJsMessageQueue queue) {
            String js = queue.popAndEncodeAsJs();
            if (js != null) mode.webView.evaluateJavascript(js, null);
        }
    }
}
