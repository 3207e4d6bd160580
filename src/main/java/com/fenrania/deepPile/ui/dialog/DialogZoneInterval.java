/*
 * Edits two spacings in metres: horizontal, within a row, and vertical, between rows. The caller
 * stores starting values with setData and a listener with setCallBack, then calls show(), and
 * onCreateView copies the values into the fields. Confirm parses both fields and passes them with
 * this dialog to the listener, which closes it with dismissDialog. Cancel hands the dialog to the
 * listener's cancel method. A static isShow flag blocks a second copy while one is open.
 */
package com.fenrania.deepPile.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.BaseApp;

/**
 * 布点间距：横向(行内)与纵向(行间)间距(m)。确认时交给回调，由回调关闭。
 */
public class DialogZoneInterval extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "DialogZoneInterval";
    /**
     * Shared by all instances. It is set by show() and cleared by dismissDialog or onDestroy.
     */
    private static boolean isShow;
    private DialogZoneIntervalCallBack callBack;
    private Dialog dialog;
    private float horizontal;
    private float vertical;
    private EditText etHorizontal, etVertical;

    public DialogZoneInterval() {
    }

    public interface DialogZoneIntervalCallBack {
        void confirm(float horizontal, float vertical, DialogZoneInterval dialog);

        void cancel(DialogZoneInterval dialog);
    }

    /**
     * Only stored here; the values reach the fields in onCreateView, so call this before show().
     */
    public void setData(float horizontal, float vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    public void setCallBack(DialogZoneIntervalCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_zone_interval, container);
        etHorizontal = (EditText) view.findViewById(R.id.et_horizontal_zoneinterval);
        etVertical = (EditText) view.findViewById(R.id.et_vertical_zoneinterval);
        view.findViewById(R.id.btn_confirm_zoneinterval).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel_zoneinterval).setOnClickListener(this);
        // Float.toString format is used, so a spacing of 3f shows as "3.0".
        etHorizontal.setText(String.valueOf(horizontal));
        etVertical.setText(String.valueOf(vertical));
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // Back key and touches outside are ignored, so the dialog closes only through
        // dismissDialog.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_zoneinterval:
                callBack.cancel(this);
                break;
            case R.id.btn_confirm_zoneinterval:
                try {
                    // Both values are parsed before the listener is called. "3" gives 3.0, while
                    // an empty field or "3m" throws NumberFormatException: the error is logged, a
                    // toast is shown and the dialog stays open.
                    float h = Float.parseFloat(etHorizontal.getText().toString().trim());
                    float vv = Float.parseFloat(etVertical.getText().toString().trim());
                    callBack.confirm(h, vv, this);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "confirm Exception:" + e.getMessage());
                    ToastUtil.showMsg("请填写正确数值");
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the flag even when the fragment goes away without dismissDialog, so a later
        // show() is not blocked.
        isShow = false;
        super.onDestroy();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        if (!isShow) {
            this.show(BaseApp.activity.getSupportFragmentManager(), "DialogZoneInterval");
            isShow = true;
        }
    }
}
