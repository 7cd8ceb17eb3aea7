// Stand-in for Capacitor's Bridge: the WebView, the page's entry "androidBridge" and the answers to the page.
package com.getcapacitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Bridge {
    final BridgeActivity activity;
    final List<Plugin> plugins = new ArrayList<>();
    private final WebView webView;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final HandlerThread thread = new HandlerThread("CapacitorPlugins");
    private final Handler worker;

    Bridge(BridgeActivity activity, List<Class<? extends Plugin>> classes) {
        this.activity = activity;
        thread.start();
        worker = new Handler(thread.getLooper());
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge itself is the page's entry in this stub; Capacitor registers a separate
        // message handler under this name.
        webView.addJavascriptInterface(this, "androidBridge");
        activity.setContentView(webView);
        for (Class<? extends Plugin> type : classes) {
            try {
                Plugin plugin = type.getDeclaredConstructor().newInstance();
                plugin.bridge = this;
                plugins.add(plugin);
                plugin.load();
            } catch (ReflectiveOperationException exception) {
                throw new RuntimeException(exception);
            }
        }
        // In this stub the page loads from a file URL, whereas Capacitor serves it through its
        // local server on localhost.
        webView.loadUrl("file:///android_asset/public/index.html");
    }

    public WebView getWebView() { return webView; }

    /** The page's entry: {pluginId, methodName, callbackId, options} runs that plugin method on the plugin thread. */
    @JavascriptInterface
    public void postMessage(String json) {
        try {
            JSONObject message = new JSONObject(json);
            PluginCall call = new PluginCall(this, message.optString("callbackId"), message.optString("pluginId"),
                message.optString("methodName"), message.optJSONObject("options"));
            worker.post(() -> run(call));
        } catch (JSONException exception) {
            throw new IllegalArgumentException(exception);
        }
    }

    private void run(PluginCall call) {
        for (Plugin plugin : plugins) {
            if (!plugin.getClass().getAnnotation(CapacitorPlugin.class).name().equals(call.pluginId)) continue;
            try {
                Method method = plugin.getClass().getMethod(call.methodName, PluginCall.class);
                if (method.isAnnotationPresent(PluginMethod.class)) {
                    method.invoke(plugin, call);
                    return;
                }
            } catch (InvocationTargetException exception) {
                call.reject(exception.getCause().getMessage());
                return;
            } catch (ReflectiveOperationException ignored) {}
        }
        call.reject("\"" + call.pluginId + "." + call.methodName + "()\" is not implemented on android");
    }

    /** Hands the answer to window.Capacitor.fromNative on the main thread. */
    void answer(PluginCall call, boolean success, String key, JSONObject value) {
        String json = new JSObject().put("callbackId", call.callbackId).put("pluginId", call.pluginId)
            .put("methodName", call.methodName).put("success", success).put(key, value).toString();
        main.post(() -> webView.evaluateJavascript("window.Capacitor.fromNative(" + json + ")", null));
    }

    void onDestroy() {
        for (Plugin plugin : plugins) plugin.handleOnDestroy();
        thread.quitSafely();
    }
}
