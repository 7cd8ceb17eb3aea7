/*
 * Runs the UI-thread steps of saving an image. Mode 0 opens the system document picker for a new
 * PNG. Mode 1 and any other mode report success or failure, as posted by TaskRunnable mode 0 after
 * its copy.
 */
package app.ui;

import android.content.Intent;
import android.widget.Toast;

import com.pellatra.products.ProductGuideActivity;

public final class GuideSaveRunnable implements Runnable {

    public final ProductGuideActivity activity;
    public final int mode;

    public GuideSaveRunnable(ProductGuideActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // The picker's result comes back through the activity's onActivityResult with
                // request code 88. The openable category limits the choices to locations that can
                // be opened as a stream.
                activity.startActivityForResult(new Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/png").putExtra(Intent.EXTRA_TITLE, "王五自愿打赏收款码.png"), 88);
                return;
            case 1:
                Toast.makeText(activity, "已保存", Toast.LENGTH_SHORT).show();
                return;
            default:
                Toast.makeText(activity, "保存未完成", Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
