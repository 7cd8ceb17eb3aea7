/*
 * Writes an IntentSenderRequest to a parcel and reads it back, checking that the sender, intent,
 * flag mask and flag values survive.
 */
package launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntentSenderRequestTest {
    @Test
    public void survivesParcelRoundTrip() {
        Intent intent = new Intent("test.ACTION");
        Parcel parcel = Parcel.obtain();
        // An IntentSender is read from a parcel holding a Binder; the same parcel is then rewound
        // and overwritten with the request.
        parcel.writeStrongBinder(new Binder());
        parcel.setDataPosition(0);
        IntentSender sender = IntentSender.CREATOR.createFromParcel(parcel);
        parcel.setDataPosition(0);
        new IntentSenderRequest(sender, intent, 3, 5).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        IntentSenderRequest back = IntentSenderRequest.CREATOR.createFromParcel(parcel);
        assertEquals(sender, back.sender);
        // Intent does not override equals, so filterEquals compares the action and the other
        // matching fields.
        assertTrue(intent.filterEquals(back.intent));
        assertEquals(3, back.flagMask);
        assertEquals(5, back.flagValues);
    }
}
