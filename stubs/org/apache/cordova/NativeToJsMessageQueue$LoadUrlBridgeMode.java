// Stand-in for org.apache.cordova.NativeToJsMessageQueue.LoadUrlBridgeMode: sends queued script as javascript: URLs.
package org.apache.cordova;

public class NativeToJsMessageQueue$LoadUrlBridgeMode {
    public CordovaWebViewEngine a;
}
