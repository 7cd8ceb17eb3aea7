/*
 * Each click shows the bitmap supplied at construction in a new AlertDialog titled with the stored
 * title. A fresh ImageView and dialog are built on every click.
 */
package app.ui;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.pellatra.products.ProductGuideActivity;

public final class QrDialogClickListener implements View.OnClickListener {

    public final ProductGuideActivity activity;

    public final Bitmap bitmap;
    public final String title;

    public QrDialogClickListener(ProductGuideActivity activity, Bitmap bitmap, String title) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.title = title;
    }

    @Override
    public final void onClick(View view) {
        ImageView imageView = new ImageView(activity);
        imageView.setImageBitmap(this.bitmap);
        // Adjusting bounds together with FIT_CENTER scales the bitmap to fit the dialog while
        // keeping its aspect ratio.
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The positive button has a null listener, so pressing it only dismisses the dialog.
        new AlertDialog.Builder(activity).setTitle(this.title).setView(imageView).setPositiveButton("返回", null).show();
    }
}
