/*
 * Edits four pile-zone values in a dialog that cannot be cancelled: an int diameter, a float
 * displacement, an int drop count and a float drop height. The caller stores starting values with
 * setDate and a listener with setCallBack, then calls show(). onCreateView copies the stored
 * values into the fields. On confirm, onClick parses all four fields and passes them, together
 * with this dialog, to the listener, which closes it with dismissDialog.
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
 * 桩区参数：桩径(mm)、置换量、夯击次数、落距(m)。setDate预填，确认时交给回调，由回调关闭。
 */
public class DialogPileZonePileDiameter extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "DialogPileZonePileDiameter";
    /**
     * Static, so every instance shares it: while it is true, show() on any instance does nothing.
     * show() sets it, and dismissDialog or onDestroy clears it.
     */
    private static boolean isShow;
    private DialogPileDiameterCallBack callBack;
    private Dialog dialog;
    private int diameter;
    private float displacement;
    private int dropCount;
    private float dropHeight;
    private EditText etDiameter, etDisplacement, etDropCount, etDropHeight;

    public DialogPileZonePileDiameter() {
    }

    public interface DialogPileDiameterCallBack {
        void confirm(int pileDiameter, float displacement, int dropCount, float dropHeight, DialogPileZonePileDiameter dialog);

        void cancel(DialogPileZonePileDiameter dialog);
    }

    /**
     * Only stores the values. They reach the fields in onCreateView, so call this before show()
     * for them to appear.
     */
    public void setDate(int diameter, float displacement, int dropCount, float dropHeight) {
        this.diameter = diameter;
        this.displacement = displacement;
        this.dropCount = dropCount;
        this.dropHeight = dropHeight;
    }

    public void setCallBack(DialogPileDiameterCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pile_diameter, container);
        etDiameter = (EditText) view.findViewById(R.id.et_diameter_pilediameter);
        etDisplacement = (EditText) view.findViewById(R.id.et_displacement_pilediameter);
        etDropCount = (EditText) view.findViewById(R.id.et_dropcount_pilediameter);
        etDropHeight = (EditText) view.findViewById(R.id.et_dropheight_pilediameter);
        view.findViewById(R.id.btn_confirm_pilediameter).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel_pilediameter).setOnClickListener(this);
        // The values are written with String.valueOf, so a diameter of 600 shows "600" and a
        // displacement of 1.5f shows "1.5".
        etDiameter.setText(String.valueOf(diameter));
        etDisplacement.setText(String.valueOf(displacement));
        etDropCount.setText(String.valueOf(dropCount));
        etDropHeight.setText(String.valueOf(dropHeight));
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With both flags off, neither the back key nor a touch outside closes the dialog. Only
        // dismissDialog or a direct dismiss closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_pilediameter:
                // Cancel does not close the dialog; the listener gets this instance and decides
                // what to do.
                callBack.cancel(this);
                break;
            case R.id.btn_confirm_pilediameter:
                try {
                    // All four fields are parsed before the listener is called, so it only ever
                    // receives a complete set. An empty field, or "600.5" in an int field, throws
                    // NumberFormatException. The error is logged, a toast is shown, and the dialog
                    // stays open with the typed text.
                    int d = Integer.parseInt(etDiameter.getText().toString().trim());
                    float dis = Float.parseFloat(etDisplacement.getText().toString().trim());
                    int count = Integer.parseInt(etDropCount.getText().toString().trim());
                    float height = Float.parseFloat(etDropHeight.getText().toString().trim());
                    callBack.confirm(d, dis, count, height, this);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "confirm Exception:" + e.getMessage());
                    ToastUtil.showMsg("请填写正确数值");
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        isShow = false;
        super.onDestroy();
    }

    public void dismissDialog() {
        // Does nothing if the dialog was never created or is already hidden, so a second call has
        // no effect.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        if (!isShow) {
            this.show(BaseApp.activity.getSupportFragmentManager(), "DialogPileZonePileDiameter");
            isShow = true;
        }
    }
}
