// Stand-in for androidx.fragment.app.FragmentActivity as a lifecycle owner.
package androidx.fragment.app;

import androidx.lifecycle.LifecycleOwner;

public interface FragmentActivity extends LifecycleOwner {
}
