/*
 * Static wrappers: createOneShot takes amplitude before duration and hands them to VibrationEffect
 * duration first; setColorMode writes colorMode directly.
 */
package devicecompat;

import android.content.res.Configuration;
import android.os.VibrationEffect;

public abstract class DeviceCompat {
    public static VibrationEffect createOneShot(int amplitude, long milliseconds) {
        return VibrationEffect.createOneShot(milliseconds, amplitude);
    }
    public static void setColorMode(Configuration configuration, int colorMode) {
        configuration.colorMode = colorMode;
    }
}
