// Stand-in for androidx.core.app.ActivityRecreator: ActivityThread.performStopActivity found by reflection, or null.
package compat;

import android.os.IBinder;

import java.lang.reflect.Method;

public final class ActivityRecreator {
    public static final Method stopWithReasonMethod = find(IBinder.class, boolean.class, String.class);
    public static final Method stopMethod = find(IBinder.class, boolean.class);

    private static Method find(Class<?>... params) {
        try {
            Method m = Class.forName("android.app.ActivityThread").getDeclaredMethod("performStopActivity", params);
            m.setAccessible(true);
            return m;
        } catch (Throwable t) {
            return null;
        }
    }
}
