/*
 * Shows a title, a message and up to two buttons in a dialog that cannot be cancelled and is half
 * the screen wide. The caller sets the text, the title colour, the button visibility and a
 * DialogCallBack, then calls show(). onCreateView applies these settings when the view is built.
 * Confirm calls click(null) and cancel calls cancel(). Neither closes the dialog, so the listener
 * must call dismissDialog.
 */
package com.fenrania.deepPile.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tj.cn.commonutils.callback.DialogCallBack;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.BaseApp;

/**
 * 提示对话框：标题、内容、确认/取消。确认回调click，取消回调cancel，由调用方关闭对话框。
 */
public class DialogTip extends DialogFragment implements View.OnClickListener {
    /**
     * 所有实例共用：一个提示框显示期间，其它实例的show()不生效
     */
    private static boolean isShow;
    private DialogCallBack callBack;
    private Dialog dialog;
    private String title;
    /**
     * Integer rather than int, so null means the layout's own title colour is kept.
     */
    private Integer titleColor;
    private String message;
    /**
     * Both buttons are visible unless a setter is given View.GONE or View.INVISIBLE before the
     * view is built.
     */
    private int showCancel = View.VISIBLE;
    private int showConfirm = View.VISIBLE;

    public DialogTip() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    //取消按钮的可见性(View.VISIBLE/GONE)
    public void setIsShowCancel(int visibility) {
        this.showCancel = visibility;
    }

    //确认按钮的可见性(View.VISIBLE/GONE)
    public void setIsShowConfirm(int visibility) {
        this.showConfirm = visibility;
    }

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tip, container);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title_tip);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message_tip);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm_tip);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel_tip);
        // A null title leaves the layout's title text in place. The message, by contrast, is
        // always set, so a null message shows an empty text.
        if (title != null) {
            tvTitle.setText(title);
        }
        if (titleColor != null) {
            tvTitle.setTextColor(titleColor);
        }
        tvMessage.setText(message);
        btnConfirm.setVisibility(showConfirm);
        btnCancel.setVisibility(showCancel);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //点击空白处及返回键不关闭dialog
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs once the dialog window exists, so the size can be set here. On a screen
        // 1280 px wide the dialog becomes 640 px wide, with its height wrapping the content.
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_tip:
                // Confirm carries no payload, so the listener receives null.
                callBack.click(null);
                break;
            case R.id.btn_cancel_tip:
                callBack.cancel();
                break;
        }
    }

    @Override
    public void onDestroy() {
        isShow = false;
        super.onDestroy();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Clearing the shared flag here lets the next show() on any instance open a dialog
            // again.
            isShow = false;
        }
    }

    public void show() {
        if (!isShow) {
            this.show(BaseApp.activity.getSupportFragmentManager(), "DialogTip");
            isShow = true;
        }
    }
}
