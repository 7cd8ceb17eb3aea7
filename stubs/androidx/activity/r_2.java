// Stand-in for androidx.lifecycle.LifecycleOwner (minified androidx.activity.r_2).
package androidx.activity;

import androidx.lifecycle.o_2;

public interface r_2 {
    o_2 getLifecycle();
}
