// Stand-in for org.apache.cordova.NativeToJsMessageQueue: the queue of messages for the page and the bridge modes
// that send them.
package org.apache.cordova;

import java.util.LinkedList;

public abstract class NativeToJsMessageQueue {
    public final LinkedList queue = new LinkedList();

    // The queued messages as script, or null when there is nothing to send.
    public abstract String popAndEncodeAsJs();

    // Sends queued script through the engine's evaluateJavascript.
    public static class EvalBridgeMode {
        public CordovaWebViewEngine engine;
    }

    // Sends queued script as javascript: URLs.
    public static class LoadUrlBridgeMode {
        public CordovaWebViewEngine engine;
    }

    // Tells the page there is script to fetch by toggling the WebView's network state.
    public static class OnlineEventsBridgeMode {
        public OnlineEventsBridgeModeDelegate delegate;
        public boolean online;
        public boolean ignoreNextFlush;

        public interface OnlineEventsBridgeModeDelegate {
        }
    }
}
