// Stand-in for IntentSenderRequest's Parcelable.Creator (kind 6).
package launch;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

public final class IntentSenderRequestCreator implements Parcelable.Creator<IntentSenderRequest> {
    // Kind 6, the only one the app makes, is the IntentSenderRequest creator.
    public IntentSenderRequestCreator(int kind) {
    }

    @Override
    public IntentSenderRequest createFromParcel(Parcel in) {
        // Read in the order writeToParcel writes: sender, intent, flagMask, flagValues.
        IntentSender sender = in.readParcelable(IntentSender.class.getClassLoader());
        Intent intent = in.readParcelable(Intent.class.getClassLoader());
        return new IntentSenderRequest(sender, intent, in.readInt(), in.readInt());
    }

    @Override
    public IntentSenderRequest[] newArray(int size) {
        return new IntentSenderRequest[size];
    }
}
