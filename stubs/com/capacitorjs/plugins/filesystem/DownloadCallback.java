// Stand-in for the callback of Capacitor Filesystem's downloadFile: the plugin, the directory asked for and the call
// it answers.
package com.capacitorjs.plugins.filesystem;

public class DownloadCallback {
    public Object plugin;
    public Object directory;
    public Object call;
}
