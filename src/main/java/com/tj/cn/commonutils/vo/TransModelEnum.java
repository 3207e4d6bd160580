/*
 * Two derivation modes keyed by index. int2Mode and from2Int share one map filled when the enum
 * loads, and both return USE3D for unknown values.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

/**
 * 传动模式状态
 */
public enum TransModelEnum {
    /**
     * 三维推导
     * 二维推导
     */
    USE3D(0, "三维推导"),
    USE2D(1, "二维推导");

    private static HashMap<Integer, TransModelEnum> mMap;

    static {
        mMap = new HashMap<>();
        for (TransModelEnum tme : TransModelEnum.values()) {
            mMap.put(tme.getIndex(), tme);
        }
    }

    private int index;
    private String msg;

    public static TransModelEnum int2Mode(int i) {
        if (mMap.containsKey(i))
            return mMap.get(i);
        // Any value other than 0 or 1, such as -1 or 2, gives USE3D.
        return USE3D;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Setters change shared enum constants for every user in the process.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    TransModelEnum(int index, String msg) {
        this.index = index;
        this.msg = msg;
    }

    public static TransModelEnum from2Int(int i) {
        if (mMap.containsKey(i))
            return mMap.get(i);
        return USE3D;
    }
}
