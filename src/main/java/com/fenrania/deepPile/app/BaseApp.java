/*
 * Runs at process start to store itself as a static instance and to set up shared helpers and the
 * activity stack before any activity uses ActivityManager.getInstance. It also holds app-wide
 * flags, a night-mode switch that relies on the stored instance, and getters that return fixed
 * default credentials.
 */
package com.fenrania.deepPile.app;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.tj.cn.commonutils.utils.BaseContext;
import com.tj.cn.commonutils.utils.CrashHandler;
import com.tj.cn.commonutils.utils.ScreenConvertUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.deepPile.ui.activity.MyBaseActivity;
import com.fenrania.deepPile.ui.activity.SplashScreenActivity;

public class BaseApp extends Application {

    private static final String TAG = "BaseApp";

    private static BaseApp instance;

    public static BaseApp getInstance() {
        return instance;
    }

    private boolean isSignal = false;

    public static MyBaseActivity activity;

    public static boolean isAdministrator = false;
    public static int AdministratorPwd = 111111;

    public boolean isSignal() {
        return isSignal;
    }

    public void setSignal(boolean signal) {
        isSignal = signal;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init calls below so that they receive a non-null instance;
        // getInstance returns null until this runs.
        instance = this;
        BaseContext.init(instance);
        MultiDex.install(instance);
        //初始化activity管理
        ActivityManager.init();
        //初始化错误处理器
        CrashHandler.getInstance().init(instance, true, SplashScreenActivity.class);
        ScreenConvertUtils.init(instance);
        ToastUtil.init(instance);
    }

    public static void updateNightMode(boolean isOpen) {
        // Reads the static instance, so this only works after onCreate has run.
        UiModeManager uiModeManager = (UiModeManager) instance.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null) {
            uiModeManager.setNightMode(isOpen
                    ? UiModeManager.MODE_NIGHT_YES : UiModeManager.MODE_NIGHT_NO);
        }
    }
    /**
     * Returns a fixed literal; the value is not read from storage.
     */
    public   String getDefaultPassword() {
        return "<DEFAULT_PASSWORD>";
    }

    // 默认用户名
    public   String getDefaultUser() {
        return "admin";
    }

    // 默认用户id
    public   String getDefaultUserId() {
        return "www.company.example";
    }

}
