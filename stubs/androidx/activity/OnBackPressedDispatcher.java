// Stand-in for androidx.activity.OnBackPressedDispatcher; none of its members is used.
package androidx.activity;

public interface OnBackPressedDispatcher {
}
