/*
 * A main menu dialog with six buttons. Each tap first dismisses the menu and then calls the
 * matching callback method. Unlike the other dialogs it keeps the default cancel behaviour, so
 * back or an outside touch closes it too. onStart sets the window width to forty percent of the
 * screen. A static flag shared by all instances blocks a second menu.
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

import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.BaseApp;

/**
 * 主菜单：点击一项先关闭菜单，再回调对应入口。
 */
public class DialogMenu extends DialogFragment implements View.OnClickListener {
    /**
     * Shared across instances; set by show and reset only in onDestroy, so the menu can be
     * reopened once the fragment is destroyed.
     */
    private static boolean isShow;
    private DialogMenuCallBack callBack;

    public DialogMenu() {
    }

    public interface DialogMenuCallBack {
        void btn_ProjectManagement();//项目管理

        void btn_ImportFile();//桩区管理

        void btn_Calibration();//系统校准

        void btn_setting();//系统设置

        void btn_UpData();//结果查询上传

        void btn_exit();//退出程序
    }

    public void setDialogMenuCallBack(DialogMenuCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_menu, container);
        // Every button gets the same listener; onClick tells them apart by ID. A button added to
        // the layout must also be added here and to the switch.
        int[] ids = {R.id.btn_projectmanagement_menu, R.id.btn_importfile_menu, R.id.btn_calibration_menu,
                R.id.btn_setting_menu, R.id.btn_updata_menu, R.id.btn_exit_menu};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable and outside-touch settings are left at their defaults, so back or a tap
        // outside also closes the menu.
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Forty percent of the screen width; for example, 1280 pixels gives 512, with the
            // height fitting the buttons.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.4), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the menu is already closing when the callback opens another
        // screen or dialog. It closes even for an ID not in the switch.
        dismiss();
        switch (v.getId()) {
            case R.id.btn_projectmanagement_menu:
                // The callback must be set; each branch calls it without a null check.
                callBack.btn_ProjectManagement();
                break;
            case R.id.btn_importfile_menu:
                callBack.btn_ImportFile();
                break;
            case R.id.btn_calibration_menu:
                callBack.btn_Calibration();
                break;
            case R.id.btn_setting_menu:
                callBack.btn_setting();
                break;
            case R.id.btn_updata_menu:
                callBack.btn_UpData();
                break;
            case R.id.btn_exit_menu:
                callBack.btn_exit();
                break;
        }
    }

    @Override
    public void onDestroy() {
        isShow = false;
        super.onDestroy();
    }

    /**
     * Uses BaseApp.activity's fragment manager, so that activity must be present.
     */
    public void show() {
        if (!isShow) {
            this.show(BaseApp.activity.getSupportFragmentManager(), "DialogMenu");
            isShow = true;
        }
    }
}
