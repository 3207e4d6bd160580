/*
 * Shows one result record as a block of text, with an upload button and a close button. The record
 * is given to the constructor and turned into lines of labelled values in onCreateView. Either
 * button first closes the dialog with dismissDialog and then tells the optional DialogCallBack:
 * upload passes the record to click, and close calls cancel. A static isShow flag keeps a second
 * copy from opening while one is shown.
 */
package com.fenrania.deepPile.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.BaseApp;

/**
 * 一条成果的详情。"上传"回调click(成果)，"关闭"回调cancel，两者都关闭对话框。
 */
public class DialogResult extends DialogFragment implements View.OnClickListener {
    /**
     * Shared by all instances. It is set by show() and cleared by dismissDialog or onDestroy.
     */
    private static boolean isShow;
    private ResultModel result;
    private DialogCallBack callBack;
    private Dialog dialog;

    public DialogResult() {
    }

    /**
     * The record is kept only in this field, not in the fragment arguments, so an instance built
     * with the no-argument constructor has no record.
     */
    public DialogResult(ResultModel result) {
        this.result = result;
    }

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_result, container);
        view.findViewById(R.id.btn_upload_result).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel_result).setOnClickListener(this);
        // Without a record the text view keeps whatever the layout gives it. With a record, row 3
        // and sequence 12 appear as "行-序号：3-12".
        if (result != null) {
            String text = "桩号：" + result.getPileNo()
                    + "\n行-序号：" + result.getRow() + "-" + result.getSequence()
                    + "\n设计坐标：" + result.getDesignloc()
                    + "\n实际坐标：" + result.getActualloc()
                    + "\n桩深(m)：" + DecimalConvert.numberFormat(result.getPileDepth(), "0.00")
                    + "\n垂直度：" + DecimalConvert.numberFormat(result.getVerticality(), "0.00")
                    + "\n开始时间：" + TimeConvert.getDateToString(result.getSinksTime())
                    + "\n结束时间：" + TimeConvert.getDateToString(result.getSinkeTime());
            ((TextView) view.findViewById(R.id.tv_content_result)).setText(text);
        }
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Closes the dialog before the listener runs, so the listener never has to dismiss it.
        // Both listener calls are skipped when no listener was set.
        dismissDialog();
        switch (v.getId()) {
            case R.id.btn_upload_result:
                // The same record that was displayed is passed on, and it is null when none was
                // given.
                if (callBack != null) callBack.click(result);
                break;
            case R.id.btn_cancel_result:
                if (callBack != null) callBack.cancel();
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
            isShow = false;
        }
    }

    public void show() {
        if (!isShow) {
            this.show(BaseApp.activity.getSupportFragmentManager(), "DialogResult");
            isShow = true;
        }
    }
}
