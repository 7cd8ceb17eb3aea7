package app.ui;

import android.content.Intent;
import android.widget.Toast;

import com.pellatra.products.ProductGuideActivity;

/**
 * Mode 0 opens the save-document picker. Mode 1 shows the saved toast. Any other mode shows the
 * not-completed toast.
 */
public final class GuideSaveRunnable implements Runnable {

    public final ProductGuideActivity activity;
    public final int mode;

    public GuideSaveRunnable(ProductGuideActivity productGuideActivity, int i) {
        this.mode = i;
        this.activity = productGuideActivity;
    }

    @Override
    public final void run() {
        int i = this.mode;
        ProductGuideActivity productGuideActivity = this.activity;
        switch (i) {
            case 0:
                // OPENABLE asks for a URI that can be opened as a stream. The chosen URI returns
                // to onActivityResult under request code 88.
                productGuideActivity.startActivityForResult(new Intent("android.intent.action.CREATE_DOCUMENT").addCategory("android.intent.category.OPENABLE").setType("image/png").putExtra("android.intent.extra.TITLE", "王五自愿打赏收款码.png"), 88);
                return;
            case 1:
                Toast.makeText(productGuideActivity, "已保存", 0).show();
                return;
            default:
                Toast.makeText(productGuideActivity, "保存未完成", 0).show();
                return;
        }
    }
}
