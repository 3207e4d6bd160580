/*
 * Holds a clock override: currentTimeMillis returns the value last set by updateTimeMills,
 * unchanged until reset, or system time while it is 0.
 */
package com.tj.cn.baseframework.bus.sensor.base.ntp;

/**
 * NTP 对时工具类
 */

public class NTP {
    private static long milliseconds = 0;

    public static long currentTimeMillis() {
        if (milliseconds == 0)
            return System.currentTimeMillis();
        return milliseconds;
    }

    public static void updateTimeMills(long co_ms) {
        milliseconds = co_ms;
    }
}
