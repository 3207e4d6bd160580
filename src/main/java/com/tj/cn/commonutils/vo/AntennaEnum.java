/*
 * Converts an integer code for the main antenna's mounting side into a constant. The lookup uses a
 * map that is built once when the enum loads, so it never returns null.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

/**
 * 主天线相对桩机的安装方位（航向按此修正）
 */
public enum AntennaEnum {
    //航向不变
    BEHIND(0, "后"),
    //航向加180
    FRONT(1, "前"),
    //航向减90
    LEFT(2, "左"),
    //航向加90
    RIGHT(3, "右");

    /**
     * This map must be declared before the static block. Static initializers run in text order,
     * after the constants are built, so a later declaration would still be null when the loop
     * fills it.
     */
    private static HashMap<Integer, AntennaEnum> mMap = new HashMap<>();

    static {
        for (AntennaEnum item : values()) {
            mMap.put(item.index, item);
        }
    }

    private int index;
    private String msg;

    AntennaEnum(int index, String msg) {
        this.index = index;
        this.msg = msg;
    }

    /**
     * 未知的值返回 BEHIND，不返回 null
     */
    public static AntennaEnum int2mode(int i) {
        if (mMap.containsKey(i))
            return mMap.get(i);
        // For example, int2mode(7) finds no key and falls back to BEHIND, which leaves the heading
        // as it is.
        return BEHIND;
    }
}
