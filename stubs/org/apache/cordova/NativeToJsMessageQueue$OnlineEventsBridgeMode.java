// Stand-in for org.apache.cordova.NativeToJsMessageQueue.OnlineEventsBridgeMode: delegate a, online b, ignoreNextFlush c.
package org.apache.cordova;

public class NativeToJsMessageQueue$OnlineEventsBridgeMode {
    public i0_2 a;
    public boolean b;
    public boolean c;
}
