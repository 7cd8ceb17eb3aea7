package com.pellatra.trial;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.TaskRunnable;

import org.json.JSONObject;

/**
 * The gate, built in code. It asks the licence server and hands the answer to TaskRunnable case 2,
 * which shows the expired screen (device code, code input, confirm) or opens the app.
 */
public final class TrialActivity extends Activity {
    // Set while a request to the licence server is on its way.
    public boolean pending;
    public boolean expiredShown;
    public EditText codeInput;
    public TextView statusText;
    public View confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showMessage("正在检查授权…");
        ask(null);
    }

    // Sends the code (null for a plain check) off the UI thread. A failure to get an answer hands
    // on a JSONObject without status, which case 2 shows as "try again later".
    void ask(String code) {
        pending = true;
        new Thread(() -> {
            JSONObject answer;
            try {
                answer = TrialRuntime.request(this, code);
            } catch (Exception e) {
                answer = new JSONObject();
            }
            runOnUiThread(new TaskRunnable(2, this, answer));
        }, "trial-check").start();
    }

    // Confirm: an empty code is refused here; any other goes to the server.
    public void submitCode() {
        String code = codeInput.getText().toString().trim();
        if (code.isEmpty()) {
            statusText.setText("请先粘贴授权码");
            return;
        }
        confirmButton.setEnabled(false);
        statusText.setText("正在验证…");
        ask(code);
    }

    public LinearLayout createLayout() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        return layout;
    }

    public TextView createText(String text, int sizeSp) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(sizeSp);
        return view;
    }

    public Button createButton(String text) {
        Button button = new Button(this);
        button.setText(text);
        return button;
    }

    public void showLayout(LinearLayout layout) {
        setContentView(layout);
    }

    public void showMessage(String text) {
        LinearLayout layout = createLayout();
        layout.addView(createText(text, 17));
        showLayout(layout);
    }
}
