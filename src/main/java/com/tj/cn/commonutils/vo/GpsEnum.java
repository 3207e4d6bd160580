/*
 * Groups GNSS enums. Gps1PositionType decodes the integer GGA quality, Gps2PositionType turns a
 * BESTPOSA position-type name into its numeric code, and GpsType names satellite systems. Both
 * lookups read a static map that is built once at class load, and both fall back to a default
 * instead of null.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

/**
 * GNSS 相关枚举
 */
public class GpsEnum {

    /**
     * 主天线定位质量，即 GGA 第 6 字段
     */
    public enum Gps1PositionType {
        INVALID(0, "无效解"),
        SINGLE(1, "单点解"),
        DGPS(2, "差分解"),
        PPS(3, "PPS"),
        RTK_FIXED(4, "固定解"),
        RTK_FLOAT(5, "浮点解"),
        ESTIMATED(6, "推算解"),
        MANUAL(7, "手动输入"),
        SIMULATION(8, "模拟");

        /**
         * Keyed by the GGA quality number. It is filled in the static block that follows, which
         * runs after all the constants exist.
         */
        private static HashMap<Integer, Gps1PositionType> mMap = new HashMap<>();

        static {
            for (Gps1PositionType item : values()) {
                mMap.put(item.index, item);
            }
        }

        private int index;
        private String name;

        Gps1PositionType(int index, String name) {
            this.index = index;
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        /**
         * 未知的值返回 INVALID，不返回 null（界面直接显示 getName()）
         */
        public static Gps1PositionType fromInt(int i) {
            // For example, fromInt(4) gives RTK_FIXED, whose name is 固定解, and fromInt(9) gives
            // INVALID.
            if (mMap.containsKey(i))
                return mMap.get(i);
            return INVALID;
        }
    }

    /**
     * 副天线定位类型，即 BESTPOSA 的 pos type 字段，值为 NovAtel 的类型代码
     */
    public enum Gps2PositionType {
        NONE(0),
        FIXEDPOS(1),
        FIXEDHEIGHT(2),
        DOPPLER_VELOCITY(8),
        SINGLE(16),
        PSRDIFF(17),
        WAAS(18),
        PROPAGATED(19),
        L1_FLOAT(32),
        IONOFREE_FLOAT(33),
        NARROW_FLOAT(34),
        L1_INT(48),
        WIDE_INT(49),
        NARROW_INT(50);

        /**
         * Keyed by name(), the exact constant identifier, so a match is case-sensitive.
         */
        private static HashMap<String, Gps2PositionType> nameMap = new HashMap<>();

        static {
            for (Gps2PositionType item : values()) {
                nameMap.put(item.name(), item);
            }
        }

        private int index;

        Gps2PositionType(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        /**
         * 由 BESTPOSA 的类型名得到代码，未知或 null 返回 NONE 的代码
         */
        public static int fromName(String name) {
            // Trimming lets a field with spaces around it match: " NARROW_INT " gives 50, while
            // "narrow_int" finds nothing and gives 0.
            Gps2PositionType type = name == null ? null : nameMap.get(name.trim());
            return type == null ? NONE.index : type.index;
        }
    }

    /**
     * 卫星系统（GSV 语句）
     */
    public enum GpsType {
        GPS,
        GLONASS,
        BD,
        SBAS,
        NON
    }
}
