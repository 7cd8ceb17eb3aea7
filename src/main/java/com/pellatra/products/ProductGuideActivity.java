/*
 * Builds the guide screen in code in onCreate as one vertical LinearLayout. It holds a title, the
 * download text with an open button, the support image with a save button, and a close button.
 * Each click goes to a listener object chosen by a mode number. A document pick answered with
 * request code 88 returns through onActivityResult. That method copies the picked document on a
 * new thread, or runs GuideSaveRunnable mode 2 straight away when nothing was picked.
 */
package com.pellatra.products;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.GuideClickListener;
import app.ui.GuideSaveRunnable;
import app.ui.QrDialogClickListener;
import app.ui.TaskRunnable;
import app.ui.TrialClickListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * The product guide, built in code: the download page, the support QR code (tap to enlarge, or
 * save it into a document the user picks) and a close button.
 */
public final class ProductGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap qr;
        try (InputStream input = getAssets().open("sample-products/support-qr.png")) {
            // decodeStream returns null for data it cannot decode, and the ImageView and dialog
            // listener then get a null bitmap.
            qr = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            // The image ships inside the app, so a failed read is a broken build.
            throw new IllegalStateException(e);
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels. At density 2 this gives 32 px of padding and a 320 px square image,
        // since the image uses ten times pad.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText("产品与下载");
        title.setTextSize(22);
        layout.addView(title);
        TextView download = new TextView(this);
        download.setText("完整版下载页：https://downloads.example/");
        layout.addView(download);
        Button open = new Button(this);
        open.setText("打开下载页");
        open.setOnClickListener(new GuideClickListener(this, 0));
        layout.addView(open);

        TextView support = new TextView(this);
        support.setText("自愿打赏（点击图片放大）");
        layout.addView(support);
        ImageView image = new ImageView(this);
        image.setImageBitmap(qr);
        image.setAdjustViewBounds(true);
        image.setOnClickListener(new QrDialogClickListener(this, qr, "王五自愿打赏收款码"));
        layout.addView(image, new LinearLayout.LayoutParams(pad * 10, pad * 10));
        Button save = new Button(this);
        save.setText("保存收款码");
        save.setOnClickListener(new TrialClickListener(0, new GuideSaveRunnable(this, 0)));
        layout.addView(save);

        Button close = new Button(this);
        close.setText("返回");
        close.setOnClickListener(new GuideClickListener(this, 1));
        layout.addView(close);
        setContentView(layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code only reach the superclass.
        if (requestCode != 88) {
            return;
        }
        if (resultCode == RESULT_OK && data != null) {
            // Copying runs off the UI thread; TaskRunnable posts its toast back to it.
            new Thread(new TaskRunnable(0, this, data.getData()), "guide-save").start();
        } else {
            // A cancel, or an OK result with no data, runs mode 2 on the UI thread without
            // starting a worker thread.
            new GuideSaveRunnable(this, 2).run();
        }
    }
}
