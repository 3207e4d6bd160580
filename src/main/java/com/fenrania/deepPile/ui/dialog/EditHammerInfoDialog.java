/*
 * Shows a fixed-size modal dialog for entering or editing a hammer's identifier, name, radius and
 * height, and hands the result to a caller-supplied callback. Before the view is built, the caller
 * sets the callback and, to edit, an existing model. initData then fills the fields from that
 * model or creates a new one with a generated UUID. Confirm checks that every field is filled,
 * writes the text back into the same model object and passes it to the callback, while cancel only
 * notifies the callback. A static flag shared by all instances keeps show from opening a second
 * dialog until this one is dismissed or destroyed.
 */
package com.fenrania.deepPile.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.po.HammerInfoModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.BaseApp;

public class EditHammerInfoDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "EditHammerInfoDialog";
    /**
     * Static, so one flag covers every instance: show sets it, and dismissDialog or onDestroy
     * clears it.
     */
    private static boolean isShow;
    private Context context;
    private View view;
    private DialogInputCallBack callBack;   //回调
    private EditText etUuid;
    private EditText etName;
    private EditText etRadius;
    private EditText etHeight;
    private Button btnCancel;
    private Button btnConfrim;
    /**
     * Keeps the Dialog built in onCreateDialog so dismissDialog can close it directly.
     */
    private Dialog dialog;
    /**
     * Either set from outside for editing or created by initData; confirm writes into this object
     * in place, so a caller that passed its own model sees the edits.
     */
    private HammerInfoModel hammerModel;

    public EditHammerInfoDialog() {
    }

    //对外暴露的接口，用于设置内部回调
    public void setCallBack(DialogInputCallBack pCallBack) {
        this.callBack = pCallBack;
    }

    //设置锤的默认信息
    public void setHammerInfoModel(HammerInfoModel hammerInfo) {
        this.hammerModel = hammerInfo;
    }

    //对外暴露的接口，用于与fragment回调对接
    public interface DialogInputCallBack {
        //确认输入
        public void editConfirm(HammerInfoModel hammerModel, EditHammerInfoDialog dialogFragment);

        //取消输入
        public void cancel(EditHammerInfoDialog dialogFragment);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initData must run after initViews because it writes into the EditTexts looked up there.
        view = inflater.inflate(R.layout.dialog_edithammer, container);
        initViews(view);
        initData();
        return view;
    }

    private void initData() {
        // setHammerInfoModel has to be called before the view is created for the fields to show an
        // existing hammer; otherwise a new blank model is made.
        if (hammerModel != null) {
            //编辑时设置的锤信息
            String hammerUuid = hammerModel.getHammerIdentify();
            String name = hammerModel.getHammerName();
            float radius = hammerModel.getHammerRadius();
            float height = hammerModel.getHammerHeight();
            etUuid.setText(hammerUuid);
            etName.setText(name);
            // Radius and height are shown through the "0.00" pattern, so a stored 1.5 appears as
            // 1.50.
            etRadius.setText(DecimalConvert.numberFormat(radius,"0.00"));
            etHeight.setText(DecimalConvert.numberFormat(height,"0.00"));
        } else {
            //新加入时设置的锤信息,并自动生成UUID
            hammerModel = new HammerInfoModel();
            // For a new hammer only the identifier is pre-filled; name, radius and height stay
            // empty until the user types them.
            String hammerUuid = Tools.generateUUID();
            hammerModel.setHammerIdentify(hammerUuid);
            etUuid.setText(hammerUuid);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //点击空白处及返回键不关闭dialog
        dialog.setCanceledOnTouchOutside(false);
        // With both outside-touch and back-key cancelling off, the dialog closes only through code
        // such as dismissDialog.
        dialog.setCancelable(false);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            Dialog dialog = getDialog();
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                // The cast truncates: on a 1280 x 800 display the window becomes 896 x 640 pixels.
                int dialogWidth = (int) (dm.widthPixels * 0.7); // set DialogFragment width 70%
                int dialogHeight = (int) (dm.heightPixels * 0.8); // set DialogFragment height 80%
                //设置指定宽高
                dialog.getWindow().setLayout(dialogWidth, dialogHeight);
            }
        } catch (Exception ex) {
            // A failure here leaves the window at its default size rather than stopping the
            // dialog.
            ex.printStackTrace();
        }
    }

    private void initViews(View view) {
        etUuid = (EditText) view.findViewById(R.id.et_uuid_edithammerdialog);
        etName = (EditText) view.findViewById(R.id.et_name_edithammerdialog);
        etRadius = (EditText) view.findViewById(R.id.et_radius_edithammerdialog);
        etHeight = (EditText) view.findViewById(R.id.et_height_edithammerdialog);
        btnConfrim = (Button) view.findViewById(R.id.btn_confirm_edithammerdialog);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel_edithammerdialog);
        btnConfrim.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        isShow = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // callBack must be set before a button is pressed; a null one throws inside this try and
        // is only logged.
        try {
            switch (v.getId()) {
                case R.id.btn_cancel_edithammerdialog:        //取消
                    callBack.cancel(this);
                    break;
                case R.id.btn_confirm_edithammerdialog:       //确认
                    //输入值校验
                    boolean anyEmpty = TextUtils.isEmpty(etUuid.getText().toString()) ||
                            TextUtils.isEmpty(etName.getText().toString()) ||
                            TextUtils.isEmpty(etRadius.getText().toString()) ||
                            TextUtils.isEmpty(etHeight.getText().toString());
                    // A blank field shows a toast and returns, leaving the dialog open and the
                    // model untouched.
                    if (anyEmpty) {
                        ToastUtil.showMsg("请填写完整");
                        return;
                    }
                    String hammerUuid = etUuid.getText().toString();
                    String hammerName = etName.getText().toString();
                    String hammerRadius = etRadius.getText().toString();
                    String hammerHeight = etHeight.getText().toString();
                    hammerModel.setHammerIdentify(hammerUuid);
                    hammerModel.setHammerName(hammerName);
                    // Text that is not a number throws here; the exception is logged, the callback
                    // is not called, and the identifier and name set above keep their new values.
                    hammerModel.setHammerRadius(Float.parseFloat(hammerRadius));
                    hammerModel.setHammerHeight(Float.parseFloat(hammerHeight));
                    // The callback receives the dialog itself so it can call dismissDialog once it
                    // has handled the result.
                    callBack.editConfirm(hammerModel, this);        //将界面输入 传递给fragment
                    break;
            }
        } catch (Exception ex) {
            Log.e(TAG, "onClick Exception:" + ex.getMessage());
        }
    }

    public void dismissDialog() {
        // isShow is cleared only when the dialog was actually showing; otherwise it stays as it
        // was until onDestroy.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        // If any instance is already showing, the call does nothing; otherwise the dialog is added
        // to BaseApp.activity's support fragment manager under a fixed tag.
        if (!isShow) {
            this.show(BaseApp.activity.getSupportFragmentManager(), "EditHammerInfoDialog");
            isShow = true;
        }
    }
}
