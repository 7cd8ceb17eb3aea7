// Stand-in for Capacitor's BridgeActivity: the activity that hosts the page and the registered plugins.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class BridgeActivity extends Activity {
    private final List<Class<? extends Plugin>> pluginClasses = new ArrayList<>();
    private Bridge bridge;

    /** Must be called before super.onCreate, which creates the plugins. */
    public void registerPlugin(Class<? extends Plugin> type) { pluginClasses.add(type); }

    public Bridge getBridge() { return bridge; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bridge = new Bridge(this, pluginClasses);
    }

    @Override
    public void onResume() {
        super.onResume();
        for (Plugin plugin : bridge.plugins) plugin.handleOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        for (Plugin plugin : bridge.plugins) plugin.handleOnPause();
    }

    @Override
    public void onDestroy() {
        bridge.onDestroy();
        super.onDestroy();
    }

    /** The request code is the index of the plugin that asked. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        bridge.plugins.get(requestCode).permissionResult();
    }
}
