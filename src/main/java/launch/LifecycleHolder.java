package launch;

import androidx.lifecycle.o_2;

import java.util.ArrayList;

public final class LifecycleHolder {
    public final o_2 lifecycle;
    public final ArrayList observers;

    public LifecycleHolder(o_2 lifecycle) {
        // The lifecycle is fixed at construction; the observer list starts empty.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(lifecycle, "lifecycle");
        this.lifecycle = lifecycle;
        this.observers = new ArrayList();
    }
}
