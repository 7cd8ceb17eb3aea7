// Stand-in for org.apache.cordova.CordovaWebViewImpl: the web view whose plugin manager gets messages.
package org.apache.cordova;

public abstract class CordovaWebViewImpl {
    public PluginManager pluginManager;

    public abstract void stopLoading();
}
