// Stand-in for Capacitor's Plugin: the base of a native plugin, with its host and its permission aliases.
package com.getcapacitor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;

import java.util.HashSet;
import java.util.Set;

public class Plugin {
    Bridge bridge;
    private final Set<String> asked = new HashSet<>();
    private String pendingAlias;
    private PluginCall pendingCall;
    private String pendingCallback;

    public Activity getActivity() { return bridge.activity; }

    public Context getContext() { return bridge.activity; }

    public Bridge getBridge() { return bridge; }

    public void load() {}

    public void handleOnResume() {}

    public void handleOnPause() {}

    public void handleOnDestroy() {}

    private String[] strings(String alias) {
        for (Permission permission : getClass().getAnnotation(CapacitorPlugin.class).permissions()) {
            if (permission.alias().equals(alias)) return permission.strings();
        }
        return null;
    }

    /** GRANTED when every string of the alias is granted, DENIED once asked and refused, else PROMPT. */
    public PermissionState getPermissionState(String alias) {
        for (String permission : strings(alias)) {
            if (getContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return asked.contains(alias) ? PermissionState.DENIED : PermissionState.PROMPT;
            }
        }
        return PermissionState.GRANTED;
    }

    /** Asks for the alias; the answer goes to the @PermissionCallback method named callbackName. */
    public void requestPermissionForAlias(String alias, PluginCall call, String callbackName) {
        pendingAlias = alias;
        pendingCall = call;
        pendingCallback = callbackName;
        getActivity().requestPermissions(strings(alias), bridge.plugins.indexOf(this));
    }

    void permissionResult() {
        asked.add(pendingAlias);
        try {
            var method = getClass().getDeclaredMethod(pendingCallback, PluginCall.class);
            method.setAccessible(true);
            method.invoke(this, pendingCall);
        } catch (ReflectiveOperationException exception) {
            throw new RuntimeException(exception);
        }
    }
}
