// Stand-in for Capacitor's Filesystem plugin: only the field its download callback reads.
package com.capacitorjs.plugins.filesystem;

import com.getcapacitor.Plugin;

public class FilesystemPlugin extends Plugin {
    public Object legacyImplementation;
}
