// Stand-in for androidx.activity.OnBackPressedDispatcher (minified c0_2); none of its members is used.
package androidx.activity;

public interface c0_2 {
}
