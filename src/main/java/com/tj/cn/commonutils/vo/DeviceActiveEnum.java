/*
 * Decodes the stored work-mode code through a map keyed by index, and falls back to PASSIVE for
 * any unknown code. getIndex() gives the code to store.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

/**
 * 传感器工作方式：主动上传，或被动（按周期发请求帧轮询）
 */
public enum DeviceActiveEnum {
    PASSIVE(0, "被动"),
    ACTIVE(1, "主动");

    /**
     * This map is filled once in the static block below. It has to be declared above that block,
     * because static initializers run in text order.
     */
    private static HashMap<Integer, DeviceActiveEnum> mMap = new HashMap<>();

    static {
        for (DeviceActiveEnum item : values()) {
            mMap.put(item.index, item);
        }
    }

    private int index;
    private String msg;

    DeviceActiveEnum(int index, String msg) {
        this.index = index;
        this.msg = msg;
    }

    public int getIndex() {
        return index;
    }

    /**
     * 未知的值返回 PASSIVE，不返回 null
     */
    public static DeviceActiveEnum fromInt(int i) {
        if (mMap.containsKey(i))
            return mMap.get(i);
        // For example, fromInt(5) and fromInt(-1) both return PASSIVE.
        return PASSIVE;
    }
}
