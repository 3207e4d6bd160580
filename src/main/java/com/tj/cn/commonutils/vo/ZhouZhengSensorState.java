/*
 * Sensor contact states keyed by mode, where 1 is OPEN and 0 is CLOSE; int2Mode looks the mode up
 * in a map built at load time.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

/**
 * 传感器状态
 */
public enum ZhouZhengSensorState {
    /**
     * 常开
     * 常闭
     */
    OPEN(1, "常开"),
    CLOSE(0, "常闭");

    static HashMap<Integer, ZhouZhengSensorState> int2Map;

    static {
        int2Map = new HashMap<>();
        for (ZhouZhengSensorState state : ZhouZhengSensorState.values()) {
            int2Map.put(state.mode, state);
        }
    }

    private int mode;
    private String info;

    public int getMode() {
        return mode;
    }

    public String getInfo() {
        return info;
    }


    ZhouZhengSensorState(int mode, String info) {
        this.mode = mode;
        this.info = info;
    }

    public static ZhouZhengSensorState int2Mode(int i) {
        if (int2Map.containsKey(i)) {
            return int2Map.get(i);
        } else {
            // Unknown modes, e.g. 2, default to CLOSE rather than failing.
            return CLOSE;
        }
    }
}
