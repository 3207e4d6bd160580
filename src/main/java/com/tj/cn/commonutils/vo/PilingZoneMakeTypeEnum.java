/*
 * Maps a stored integer to a zone's pile layout through a map built once at class load. getValue()
 * gives the layout's display text.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

/**
 * 打桩区 布桩方式
 */
public enum PilingZoneMakeTypeEnum {
    NULL(0, "未知"),
    PLUM(1, "梅花形"),
    RECTANGLE(2, "矩形");

    /**
     * Keyed by index and declared before the static block so that it exists when the loop fills
     * it.
     */
    private static HashMap<Integer, PilingZoneMakeTypeEnum> mMap = new HashMap<>();

    static {
        for (PilingZoneMakeTypeEnum item : values()) {
            mMap.put(item.index, item);
        }
    }

    private int index;
    private String value;

    PilingZoneMakeTypeEnum(int index, String value) {
        this.index = index;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * 未知的值返回 NULL，不返回 null
     */
    public static PilingZoneMakeTypeEnum fromInt(int i) {
        if (mMap.containsKey(i))
            return mMap.get(i);
        // NULL is an ordinary constant with code 0. For example, fromInt(3) gives NULL, and its
        // getValue() is "未知".
        return NULL;
    }
}
