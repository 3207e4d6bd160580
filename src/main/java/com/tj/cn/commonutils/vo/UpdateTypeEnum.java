/*
 * Update modes keyed by int; int2Mode returns the matching constant through a map built when the
 * enum loads, or NULL for codes other than 0, 1 and 2.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum UpdateTypeEnum {
    NULL(0), BUGLY(1), CUSTOM(2);

    static HashMap<Integer, UpdateTypeEnum> int2Map;

    static {
        int2Map = new HashMap<>();
        for (UpdateTypeEnum ute : UpdateTypeEnum.values()) {
            int2Map.put(ute.mode, ute);
        }
    }

    private int mode;

    UpdateTypeEnum(int mode) {
        this.mode = mode;
    }

    public static UpdateTypeEnum int2Mode(int i) {
        if (int2Map.containsKey(i)) {
            return int2Map.get(i);
        } else {
            return NULL;
        }
    }
}
