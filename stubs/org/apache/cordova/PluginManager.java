// Stand-in for org.apache.cordova.PluginManager: k is postMessage(id, data) to the plugins.
package org.apache.cordova;

public interface PluginManager {
    void k(String id, Object data);
}
