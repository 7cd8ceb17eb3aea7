// Stand-in for androidx.core.app.ActivityRecreator.LifecycleCheckCallbacks: field current is the activity being recreated.
package compat;

import android.app.Application;

public abstract class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public Object current;
}
