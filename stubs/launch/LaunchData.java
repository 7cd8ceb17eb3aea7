// Stand-in for the Parcelable (minified launch.LaunchData) CompatHelper reads from a Bundle.
package launch;

import android.os.Parcelable;

public abstract class LaunchData implements Parcelable {
}
