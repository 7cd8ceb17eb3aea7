/*
 * Handles clicks on the guide screen. Mode 0 opens a fixed download address with a VIEW intent,
 * and any other mode closes the activity.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.pellatra.products.ProductGuideActivity;

public final class GuideClickListener implements View.OnClickListener {

    public final ProductGuideActivity activity;
    public final int mode;

    public GuideClickListener(ProductGuideActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://downloads.example/")));
                    return;
                } catch (ActivityNotFoundException unused) {
                    // If no installed app can handle the VIEW intent, a short toast asks the user
                    // to copy the address into a browser, and the click does not crash.
                    Toast.makeText(activity, "请复制网址到浏览器打开", Toast.LENGTH_SHORT).show();
                    return;
                }
            // Every mode other than 0, negative values included, just finishes the activity.
            default:
                activity.finish();
                return;
        }
    }
}
