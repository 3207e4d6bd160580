/*
 * A login dialog with username and password fields and Login and Setting buttons. Both buttons
 * only forward to the callback: login receives the raw text of the two fields and setting receives
 * nothing. The dialog cannot be cancelled by back or an outside touch and never dismisses itself.
 * onStart sizes the window to half the screen width, and a static flag blocks a second copy.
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
import android.widget.EditText;

import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.BaseApp;

/**
 * 登录对话框：用户名、密码，登录与设置两个按钮。不自行关闭，登录成功后随启动界面一起结束。
 */
public class DialogLogin extends DialogFragment implements View.OnClickListener {
    /**
     * Shared by all instances; set by showDialog and cleared only in onDestroy.
     */
    private static boolean isShow;
    private DialogLoginCallBack callBack;
    private EditText etUserName;
    private EditText etPassword;

    public DialogLogin() {
    }

    public interface DialogLoginCallBack {
        //登录
        void login(String un, String ps);

        //打开系统设置
        void setting();
    }

    public void setCallBack(DialogLoginCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_login, container);
        etUserName = (EditText) view.findViewById(R.id.et_username_login);
        etPassword = (EditText) view.findViewById(R.id.et_password_login);
        // The callback must be set before these buttons are pressed, since onClick calls it
        // without a null check.
        view.findViewById(R.id.btn_login_login).setOnClickListener(this);
        view.findViewById(R.id.btn_setting_login).setOnClickListener(this);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With the next line, this means only code outside the dialog can close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Runs in onStart, after the window exists. On a 1920-pixel-wide screen the dialog is
            // 960 pixels wide, with its height fitting the content.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_login:
                // Passes the text untrimmed and unchecked, so empty fields reach the callback as
                // empty strings.
                callBack.login(etUserName.getText().toString(), etPassword.getText().toString());
                break;
            case R.id.btn_setting_login:
                callBack.setting();
                break;
        }
    }

    @Override
    public void onDestroy() {
        isShow = false;
        super.onDestroy();
    }

    /**
     * Needs BaseApp.activity to be set and active, because its fragment manager hosts the dialog.
     */
    public void showDialog() {
        if (!isShow) {
            this.show(BaseApp.activity.getSupportFragmentManager(), "DialogLogin");
            isShow = true;
        }
    }
}
