/*
 * Checks the product guide screen: that the licensing interface on the main page opens it and
 * reports an edition, and that saving writes a bundled image into a document the user picks. It
 * also checks the messages shown when the pick is cancelled or when no browser can open the
 * download page. Buttons are found by their exact label among the children of the activity's root
 * layout.
 */
package com.pellatra.products;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.media.TrialJsInterface;
import cn.pellatra.rearsteering.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductGuideTest {

    private static ProductGuideActivity guide() {
        return Robolectric.buildActivity(ProductGuideActivity.class).setup().get();
    }

    /**
     * Searches only the direct children of the first view under the content frame; Button extends
     * TextView, so buttons match by label, and a missing label fails with that label as the
     * message.
     */
    private static View button(Activity activity, String text) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        throw new AssertionError(text);
    }

    @Test
    public void pageInterfaceOpensGuideAndAnswersEdition() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TrialJsInterface page = (TrialJsInterface) shadowOf(activity.getBridge().getWebView())
                .getJavascriptInterface("PellatraLicense");
        // getNextStartedActivity removes the intent it returns, so looping until null empties the
        // queue and the next check sees only what products starts.
        ShadowActivity shadow = shadowOf(activity);
        // Drop whatever the launch started (the trial gate).
        while (shadow.getNextStartedActivity() != null) {
        }
        page.products();
        // Work posted to the main looper runs here, before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ProductGuideActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertFalse(page.edition().isEmpty());
    }

    @Test
    public void saveWritesAssetIntoPickedDocument() throws Exception {
        ProductGuideActivity activity = guide();
        button(activity, "保存收款码").performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.getAction());
        Uri uri = Uri.parse("content://docs/qr.png");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes to this content URI land in out, so the saved bytes can be compared with the
        // asset.
        shadowOf(activity.getContentResolver()).registerOutputStream(uri, out);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // Polls for up to 5 s of wall time, idling the looper every 10 ms, until any toast
        // appears; its text is checked afterwards.
        for (long end = System.currentTimeMillis() + 5000;
                ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        try (InputStream in = activity.getAssets().open("sample-products/support-qr.png")) {
            assertArrayEquals(in.readAllBytes(), out.toByteArray());
        }
    }

    @Test
    public void cancelledPickShowsNotCompleted() {
        // A cancelled result with no data intent shows the not-completed toast.
        shadowOf(guide()).callOnActivityResult(88, Activity.RESULT_CANCELED, null);
        assertEquals("保存未完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadWithoutBrowserShowsToast() {
        // With activity checking on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, which models a device with no browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        button(guide(), "打开下载页").performClick();
        assertEquals("请复制网址到浏览器打开", ShadowToast.getTextOfLatestToast());
    }
}
