// Stand-in for Capacitor's @PluginMethod: marks the plugin methods the page may call.
package com.getcapacitor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PluginMethod {}
