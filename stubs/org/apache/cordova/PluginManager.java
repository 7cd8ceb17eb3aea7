// Stand-in for org.apache.cordova.PluginManager: postMessage(id, data) to the plugins.
package org.apache.cordova;

public interface PluginManager {
    void postMessage(String id, Object data);
}
