/*
 * Robolectric tests of ColorStateListInflater.createFromXml. One inflates the lstar_selector
 * colour resource and checks its pressed and default states; the other feeds a layout resource and
 * expects a parse exception.
 */
package app.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;

import cn.pellatra.rearsteering.trial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
public class ColorStateListInflaterTest {
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void appliesAlphaAndLstarPerState() throws Exception {
        ColorStateList list = ColorStateListInflater.createFromXml(res, res.getXml(R.color.lstar_selector), null);
        // Pressed: #336699 at alpha 0.5 rounds to 128, colour unchanged.
        assertEquals(0x80336699, list.getColorForState(new int[] {android.R.attr.state_pressed}, 0));
        // An empty state set matches the default item, which must come out opaque with a lightness
        // near L* 70.
        int shade = list.getColorForState(new int[0], 0);
        assertEquals(0xFF, Color.alpha(shade));
        // CIE L* from the sRGB relative luminance of the result: 116·cbrt(Y) − 16.
        double y = 0.2126 * linear(Color.red(shade)) + 0.7152 * linear(Color.green(shade))
                + 0.0722 * linear(Color.blue(shade));
        // The tolerance of 0.5 allows for the result being held in 8-bit channels, which can only
        // land close to the target lightness.
        assertEquals(70, 116 * Math.cbrt(y) - 16, 0.5);
        // Still the blue, not the grey kept for a failed search.
        assertTrue(Integer.toHexString(shade), Color.blue(shade) - Color.red(shade) > 40);
    }

    @Test(expected = XmlPullParserException.class)
    public void rejectsOtherRoot() throws Exception {
        // A layout resource's root element is not a selector, so the inflater must refuse it
        // instead of building a list.
        ColorStateListInflater.createFromXml(res, res.getXml(android.R.layout.simple_list_item_1), null);
    }

    /**
     * Decodes one 0–255 sRGB channel to linear light: at or below 0.04045 it divides by 12.92,
     * above that it applies the 2.4 power curve. For example, 255 gives 1.0 and 0 gives 0.
     */
    private static double linear(int channel) {
        double c = channel / 255.0;
        return c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }
}
