// Stand-in for Capacitor's JSObject: a JSON object whose put and getString throw no checked exception.
package com.getcapacitor;

import org.json.JSONException;
import org.json.JSONObject;

public class JSObject extends JSONObject {
    @Override
    public JSObject put(String key, Object value) {
        // As in Capacitor, a value JSON cannot hold (NaN, infinity) is left out.
        try {
            super.put(key, value);
        } catch (JSONException ignored) {}
        return this;
    }

    @Override
    public JSObject put(String key, boolean value) { return put(key, (Object) value); }

    @Override
    public JSObject put(String key, int value) { return put(key, (Object) value); }

    @Override
    public JSObject put(String key, long value) { return put(key, (Object) value); }

    @Override
    public JSObject put(String key, double value) { return put(key, (Object) value); }

    /** The value when it is present and not null, else null. */
    @Override
    public String getString(String key) { return isNull(key) ? null : optString(key); }
}
