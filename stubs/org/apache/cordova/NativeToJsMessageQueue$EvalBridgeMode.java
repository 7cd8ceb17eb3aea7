// Stand-in for org.apache.cordova.NativeToJsMessageQueue.EvalBridgeMode: sends queued script through engine a.
package org.apache.cordova;

public class NativeToJsMessageQueue$EvalBridgeMode {
    public CordovaWebViewEngine a;
}
