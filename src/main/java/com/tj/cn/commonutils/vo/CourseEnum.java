/*
 * Turns a stored integer into the heading source through a map filled from values() once, when the
 * class loads.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

/**
 * 航向来源
 */
public enum CourseEnum {
    GNSS(0, "双天线航向"),
    INERTIAL(1, "惯导航向");

    /**
     * Keyed by index and read-only after the static block. It is declared before that block so
     * that it exists when the loop runs.
     */
    private static HashMap<Integer, CourseEnum> mMap = new HashMap<>();

    static {
        for (CourseEnum item : values()) {
            mMap.put(item.index, item);
        }
    }

    private int index;
    private String msg;

    CourseEnum(int index, String msg) {
        this.index = index;
        this.msg = msg;
    }

    /**
     * 未知的值返回 GNSS，不返回 null
     */
    public static CourseEnum fromInt(int i) {
        if (mMap.containsKey(i))
            return mMap.get(i);
        return GNSS;
    }
}
