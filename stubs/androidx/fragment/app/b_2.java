// Stand-in for IntentSenderRequest's Parcelable.Creator (minified androidx.fragment.app.b_2, kind 6).
package androidx.fragment.app;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

import launch.IntentSenderRequest;

public final class b_2 implements Parcelable.Creator<IntentSenderRequest> {
    // Kind 6, the only one the app makes, is the IntentSenderRequest creator.
    public b_2(int kind) {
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
