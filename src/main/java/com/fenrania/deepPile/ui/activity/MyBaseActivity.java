/*
 * Base of every screen: onCreate and onResume both store the activity in BaseApp.activity, so that
 * static names the screen that was last created or last brought to the front.
 */
package com.fenrania.deepPile.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fenrania.deepPile.app.BaseApp;

/**
 * 所有界面的基类。对话框和fragment通过BaseApp.activity取当前界面，
 * 所以创建和回到前台时都要设置它。入栈由各子类自己调用pushStack。
 */
public class MyBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApp.activity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseApp.activity = this;
    }
}
