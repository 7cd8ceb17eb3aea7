// Stand-in for org.apache.cordova.NativeToJsMessageQueue.OnlineEventsBridgeMode.OnlineEventsBridgeModeDelegate (minified i0_2).
package org.apache.cordova;

public interface i0_2 {
}
