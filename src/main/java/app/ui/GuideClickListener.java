package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.pellatra.products.ProductGuideActivity;

/**
 * Mode 0 opens the download page in a browser. Any other mode closes the guide screen.
 */
public final class GuideClickListener implements View.OnClickListener {

    public final ProductGuideActivity activity;
    public final int mode;

    public GuideClickListener(ProductGuideActivity productGuideActivity, int i) {
        this.mode = i;
        this.activity = productGuideActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        ProductGuideActivity productGuideActivity = this.activity;
        switch (i) {
            case 0:
                try {
                    productGuideActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://downloads.example/")));
                    return;
                } catch (ActivityNotFoundException unused) {
                    Toast.makeText(productGuideActivity, "请复制网址到浏览器打开", 0).show();
                    return;
                }
            default:
                productGuideActivity.finish();
                return;
        }
    }
}
