// Stand-in for the lifecycle observer (androidx.activity.OnBackPressedDispatcher.LifecycleOnBackPressedCancellable) that ties a back dispatcher to its owner.
package androidx.activity;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleOnBackPressedCancellable implements LifecycleObserver {
    public final int kind;
    public final OnBackPressedDispatcher dispatcher;
    public final LifecycleOwner owner;

    public LifecycleOnBackPressedCancellable(int kind, OnBackPressedDispatcher dispatcher, LifecycleOwner owner) {
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.owner = owner;
    }
}
