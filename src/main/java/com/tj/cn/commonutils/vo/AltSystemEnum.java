/*
 * Height reference choice with a numeric code and a display label, and a lookup from the code back
 * to the constant.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

/**
 * 高程系统
 */
public enum AltSystemEnum {
    //正常高：GGA 海拔，不加高程异常
    ALTITUDE(0, "海拔高"),
    //椭球高：GGA 海拔加高程异常
    ELLIPSOID(1, "椭球高");

    /**
     * Filled once from values() in the static block, keyed by index; codes must be unique, or the
     * later constant wins.
     */
    private static HashMap<Integer, AltSystemEnum> mMap = new HashMap<>();

    static {
        for (AltSystemEnum item : values()) {
            mMap.put(item.index, item);
        }
    }

    private int index;
    private String msg;

    AltSystemEnum(int index, String msg) {
        this.index = index;
        this.msg = msg;
    }

    /**
     * 未知的值返回 ALTITUDE，不返回 null
     */
    public static AltSystemEnum int2Mode(int i) {
        // 1 gives ELLIPSOID, while 2 or -1 fall back to ALTITUDE.
        if (mMap.containsKey(i))
            return mMap.get(i);
        return ALTITUDE;
    }
}
