/*
 * Carries an IntentSender, an Intent and two int flag fields across a Parcel. writeToParcel writes
 * them in the order sender, intent, mask, values, so whatever reads the parcel must take them back
 * in that same order.
 */
package launch;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

public final class IntentSenderRequest implements Parcelable {
    public static final Creator<IntentSenderRequest> CREATOR = new IntentSenderRequestCreator(6);

    public final Intent intent;
    public final int flagMask;
    public final int flagValues;
    public final IntentSender sender;

    public IntentSenderRequest(IntentSender sender, Intent intent, int flagMask, int flagValues) {
        this.sender = sender;
        this.intent = intent;
        this.flagMask = flagMask;
        this.flagValues = flagValues;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        // 0 means no contents need special handling, such as file descriptors.
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // A null parcel fails here, before anything is written.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeParcelable(this.sender, flags);
        parcel.writeParcelable(this.intent, flags);
        parcel.writeInt(this.flagMask);
        parcel.writeInt(this.flagValues);
    }
}
