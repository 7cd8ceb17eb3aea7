// Stand-in for Capacitor's PluginCall: one call from the page, with its options and its answer.
package com.getcapacitor;

import org.json.JSONObject;

public class PluginCall {
    final String callbackId;
    final String pluginId;
    final String methodName;
    private final JSONObject options;
    private final Bridge bridge;

    PluginCall(Bridge bridge, String callbackId, String pluginId, String methodName, JSONObject options) {
        this.bridge = bridge;
        this.callbackId = callbackId;
        this.pluginId = pluginId;
        this.methodName = methodName;
        this.options = options != null ? options : new JSONObject();
    }

    public String getString(String key, String defaultValue) {
        Object value = options.opt(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public double getDouble(String key, double defaultValue) {
        Object value = options.opt(key);
        return value instanceof Number ? ((Number) value).doubleValue() : defaultValue;
    }

    public void resolve() { resolve(new JSObject()); }

    public void resolve(JSObject data) { bridge.answer(this, true, "data", data); }

    public void reject(String message) { reject(message, null); }

    public void reject(String message, Exception exception) {
        // The exception is dropped here, whereas Capacitor's PluginCall logs it when it is not
        // null before rejecting.
        bridge.answer(this, false, "error", new JSObject().put("message", message));
    }
}
