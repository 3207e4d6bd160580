/*
 * Converts pixels to scaled points using the display's font-scale density, which stays 1 until
 * init runs.
 */
package com.tj.cn.commonutils.utils;

import android.content.Context;

/**
 * 屏幕单位换算，BaseApp.onCreate 中初始化
 */
public class ScreenConvertUtils {
    private static float scaledDensity = 1f;

    public static void init(Context context) {
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int px2sp(float px) {
        // Adding 0.5 before the cast rounds to nearest for positive values; for example, 31 px at
        // density 2 gives 16.
        return (int) (px / scaledDensity + 0.5f);
    }
}
