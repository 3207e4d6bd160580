/*
 * Keeps one application context in a static field for code that has no Context of its own;
 * getAppContext returns null until init has run.
 */
package com.tj.cn.commonutils.utils;

import android.content.Context;

/**
 * 全局 Application Context，BaseApp.onCreate 中初始化
 */
public class BaseContext {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return mContext;
    }
}
