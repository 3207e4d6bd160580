/*
 * A form dialog that builds a PilePointModel from typed values. It can prefill design X, Y and H
 * from a point passed to setData. Confirm checks that name, X and Y are filled, parses the fields,
 * gives the pile a new UUID and hands it to the callback; blank row, sequence, H and length become
 * 0. The dialog cannot be cancelled by back or by an outside touch, and it never closes itself:
 * the callback must call dismissDialog. A static flag shared by all instances blocks a second show
 * while one is open.
 */
package com.fenrania.deepPile.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.module.Point3D;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.BaseApp;

/**
 * 手动添加桩点：桩号、行、序号、设计X/Y/H、设计桩长。setData给出的点(当前位置)预填X/Y/H。
 * 对话框不自己关闭，由回调调用dismissDialog()。
 */
public class AddPileDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "AddPileDialog";
    /**
     * Static, so it is shared across every instance. It is set by show and cleared by onDestroy or
     * dismissDialog.
     */
    private static boolean isShow;
    private DialogInputCallBack callBack;
    /**
     * Must be set before the dialog is shown, because onCreateView reads it only once when it
     * builds the view.
     */
    private Point3D point;
    /**
     * Kept from onCreateDialog so that dismissDialog can close it directly.
     */
    private Dialog dialog;
    private EditText etName, etRow, etSeq, etX, etY, etH, etLength;

    public AddPileDialog() {
    }

    /**
     * The callback must be set before any button is pressed; onClick calls it without a null
     * check.
     */
    public interface DialogInputCallBack {
        void confirm(PilePointModel pilePointModel, AddPileDialog dialog);

        void cancel(AddPileDialog dialog);
    }

    //预填的坐标，null为空白
    public void setData(Point3D point) {
        this.point = point;
    }

    public void setCallBack(DialogInputCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_pile, container);
        etName = (EditText) view.findViewById(R.id.et_name_addpile);
        etRow = (EditText) view.findViewById(R.id.et_row_addpile);
        etSeq = (EditText) view.findViewById(R.id.et_seq_addpile);
        etX = (EditText) view.findViewById(R.id.et_x_addpile);
        etY = (EditText) view.findViewById(R.id.et_y_addpile);
        etH = (EditText) view.findViewById(R.id.et_h_addpile);
        etLength = (EditText) view.findViewById(R.id.et_length_addpile);
        view.findViewById(R.id.btn_confirm_addpile).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel_addpile).setOnClickListener(this);
        // A null point leaves X, Y and H empty. A given point fills them with x, y and z at three
        // decimals.
        if (point != null) {
            etX.setText(DecimalConvert.numberFormat(point.x, "0.000"));
            etY.setText(DecimalConvert.numberFormat(point.y, "0.000"));
            etH.setText(DecimalConvert.numberFormat(point.z, "0.000"));
        }
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Together with the next line, this means back and outside touches cannot close the
        // dialog; only the callback can close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_addpile:
                // Cancel does not close the dialog by itself; the callback decides when to call
                // dismissDialog.
                callBack.cancel(this);
                break;
            case R.id.btn_confirm_addpile:
                // Only name, X and Y are required; the other fields fall back to 0 in toInt and
                // toFloat.
                if (TextUtils.isEmpty(etName.getText()) || TextUtils.isEmpty(etX.getText()) || TextUtils.isEmpty(etY.getText())) {
                    ToastUtil.showMsg("请填写桩号及坐标");
                    return;
                }
                // Any number that fails to parse, in any field, lands in the catch block. The
                // dialog stays open with a toast and the callback is not called.
                try {
                    PilePointModel pile = new PilePointModel();
                    pile.setPileName(etName.getText().toString().trim());
                    pile.setRow(toInt(etRow));
                    pile.setSequence(toInt(etSeq));
                    // X and Y are parsed as double, while H and length are parsed as float by
                    // toFloat.
                    pile.setDesignX(Double.parseDouble(etX.getText().toString()));
                    pile.setDesignY(Double.parseDouble(etY.getText().toString()));
                    pile.setDesignH(toFloat(etH));
                    pile.setDesignLength(toFloat(etLength));
                    // Every confirmed pile gets a fresh UUID. Confirming the same input twice
                    // yields two distinct piles.
                    pile.setUUID(Tools.generateUUID());
                    // The dialog stays open after this call; the callback is responsible for
                    // dismissing it.
                    callBack.confirm(pile, this);
                } catch (Exception e) {
                    Log.e(TAG, "confirm Exception:" + e.getMessage());
                    ToastUtil.showMsg("请填写正确数值");
                }
                break;
        }
    }

    //空白为0
    private int toInt(EditText et) {
        // A blank field gives 0. Text such as "1a" throws NumberFormatException, which the catch
        // in onClick handles.
        return TextUtils.isEmpty(et.getText()) ? 0 : Integer.parseInt(et.getText().toString().trim());
    }

    private float toFloat(EditText et) {
        return TextUtils.isEmpty(et.getText()) ? 0 : Float.parseFloat(et.getText().toString().trim());
    }

    @Override
    public void onDestroy() {
        // Clears the shared flag however the fragment ends, so a later show works again.
        isShow = false;
        super.onDestroy();
    }

    public void dismissDialog() {
        // Does nothing if onCreateDialog has not run or the dialog is already hidden; the flag is
        // then left for onDestroy to clear.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        if (!isShow) {
            // Uses the fragment manager of the activity held in BaseApp.activity, so that activity
            // must be set and active.
            this.show(BaseApp.activity.getSupportFragmentManager(), "AddPileDialog");
            isShow = true;
        }
    }
}
