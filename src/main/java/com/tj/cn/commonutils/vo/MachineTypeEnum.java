/*
 * Machine models, each with a list position, a stored code and a display name. The code map is
 * filled when the enum loads and drives int2Mode, while getValues and index follow list order.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

/**
 * 设备型号
 */
public enum MachineTypeEnum {
    NULL(0, 0, "未知"), //未知其它设备
    CFG(1, 1, "ZFXH"),
    GRAVEL(2, 2, "碎石桩"),    //碎石桩
    OTHER(3, 3, "其他"),      //其它设备
    DEEPPIEL(4, 4, "深大桩"), // 深大桩
    PHOTOVOLTAIC(5, 5, "光伏桩"),  //光伏桩
    DROPMACH(6, 6, "强夯机"),
    /**
     * From here index and code diverge: index 7 has code 10.
     */
    LIMIESOIL(7, 10, "挤密桩"),    //挤密桩
    ECCENTRIC(8, 11, "偏心轮夹杆锤"),  //偏心轮夹杆锤
    ROTARYDRILLRIG(9, 12, "旋挖钻"),  //旋挖钻
    CEMENTMIXING(10, 13, "水泥搅拌桩");  //水泥搅拌桩

    private static HashMap<Integer, MachineTypeEnum> mMap;

    static {
        mMap = new HashMap<>();
        for (MachineTypeEnum mte : MachineTypeEnum.values()) {
            mMap.put(mte.code, mte);
        }
    }

    private int index;
    private int code;
    private String name;

    public int getIndex() {
        return index;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    MachineTypeEnum(int index, int code, String name) {
        this.index = index;
        this.code = code;
        this.name = name;
    }

    /**
     * code转枚举
     */
    public static MachineTypeEnum int2Mode(int i) {
        // Keyed by code, not by index: 10 gives LIMIESOIL, while 7, 8 and 9 match no code and give
        // NULL.
        if (mMap.containsKey(i)) {
            return mMap.get(i);
        }
        return NULL;
    }

    public static String[] getValues() {

        // Labels are in index order, so position i holds the name of the constant whose index is
        // i; new constants must be added here by hand.
        return new String[]{NULL.name, CFG.name, GRAVEL.name, OTHER.name,
                DEEPPIEL.name, PHOTOVOLTAIC.name, DROPMACH.name, LIMIESOIL.name,
                ECCENTRIC.name, ROTARYDRILLRIG.name, CEMENTMIXING.name};
    }

    @Override
    public String toString() {
        return name;
    }
}
