/*
 * Shows a spinner with one line of text in a dialog that cannot be cancelled, and it can be driven
 * from any thread. show, dismiss and updateLabel each wrap their work in a Runnable and pass it to
 * runOnMain. runOnMain runs it at once on the main thread and otherwise posts it, so calls made
 * from one thread take effect in order. The dialog is built once, on the first show, and reused
 * after each dismiss.
 */
package com.fenrania.deepPile.ui.view.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import com.fenrania.deepPile.R;

/**
 * 等待提示框：转圈加一行文字，不可取消。
 * show/dismiss/updateLabel 也会在网络回调等后台线程里调用，所以都转到主线程执行，顺序不变。
 */
public class KProgressHUD {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private TextView tvLabel;
    private String label;

    public KProgressHUD(Context context) {
        this.context = context;
    }

    public KProgressHUD setLabel(String label) {
        // Only stores the text. It appears at the next show(), which always copies label into the
        // view.
        this.label = label;
        return this;
    }

    //显示中更新文字
    public void updateLabel(final String label) {
        this.label = label;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Before the first show() the view does not exist, so the new label is only stored
                // until show() applies it.
                if (tvLabel != null) {
                    tvLabel.setText(label);
                }
            }
        });
    }

    public KProgressHUD show() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Built lazily on the main thread and kept after dismiss, so later shows reuse the
                // same dialog and label view.
                if (dialog == null) {
                    dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.hud_progress);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    tvLabel = (TextView) dialog.findViewById(R.id.tv_label_hud);
                }
                tvLabel.setText(label);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
        return this;
    }

    public boolean isShowing() {
        // Reads the dialog directly without posting, so right after show() is called from a
        // background thread this can still return false until the posted task runs.
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Only hides the dialog and keeps it. A dismiss before any show, or a repeated
                // one, does nothing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
