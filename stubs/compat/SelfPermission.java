// Stand-in for androidx.core.content.ContextCompat.checkSelfPermission (minified compat.SelfPermission).
package compat;

import android.content.Context;
import android.os.Process;

public final class SelfPermission {
    public static int check(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
