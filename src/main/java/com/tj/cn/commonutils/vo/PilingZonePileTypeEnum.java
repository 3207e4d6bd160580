/*
 * Pile-driver types for a piling zone, each with a position, an id and a display value; fromInt
 * maps ids through a table built when the enum loads.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

/**
 * 打桩区 桩机类型
 */

public enum PilingZonePileTypeEnum {
    NULL(0, 0, "未知"),
    ZFXH(1, 1, "正反循环钻");


    private static HashMap<Integer, PilingZonePileTypeEnum> intToEnum = new HashMap<>();

    static {
        for (PilingZonePileTypeEnum item : values()
        ) {
            intToEnum.put(item.id, item);
        }
    }

    private int index;
    private int id;

    public String getValue() {
        return value;
    }

    private String value;

    public int getIndex() {
        return index;
    }

    PilingZonePileTypeEnum(int index, int id, String value) {
        this.index = index;
        this.id = id;
        this.value = value;

    }

    public static PilingZonePileTypeEnum fromInt(int i) {
        if (intToEnum.containsKey(i)) {
            return intToEnum.get(i);
        } else {
            // Any id other than 0 or 1 resolves to NULL.
            return NULL;
        }
    }
}
