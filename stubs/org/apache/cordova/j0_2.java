// Stand-in for org.apache.cordova.NativeToJsMessageQueue (minified j0_2): message queue b, e() pops it encoded as script.
package org.apache.cordova;

import java.util.LinkedList;

public abstract class j0_2 {
    public final LinkedList b = new LinkedList();

    // popAndEncodeAsJs: the queued messages as script, or null when there is nothing to send.
    public abstract String e();
}
