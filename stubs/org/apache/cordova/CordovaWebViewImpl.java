// Stand-in for org.apache.cordova.CordovaWebViewImpl: the web view whose plugin manager (field a) gets messages.
package org.apache.cordova;

public abstract class CordovaWebViewImpl {
    public PluginManager a;

    public abstract void stopLoading();
}
