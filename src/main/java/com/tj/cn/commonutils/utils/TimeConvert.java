/*
 * Formats epoch milliseconds as date-time text at a fixed UTC+8 offset whatever the device time
 * zone, either with or without milliseconds.
 */
package com.tj.cn.commonutils.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间格式化，固定东八区（与 Logger 一致）
 */
public class TimeConvert {

    //yyyy-MM-dd HH:mm:ss
    public static String getDateToString(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    //yyyy-MM-dd HH:mm:ss.SSS
    public static String getTimeToString(long time) {
        return format("yyyy-MM-dd HH:mm:ss.SSS", time);
    }

    //SimpleDateFormat 非线程安全，每次新建
    private static String format(String pattern, long time) {
        // Locale.US keeps the digits ASCII whatever the device language; for example, time 0
        // yields 1970-01-01 08:00:00.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return sdf.format(new Date(time));
    }
}
