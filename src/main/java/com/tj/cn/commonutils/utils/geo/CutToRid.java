/*
 * Maps planar east/north coordinates in metres to RID_SIZE grid cells and packs the two cell
 * indices into one 64-bit id written as decimal text.
 */
package com.tj.cn.commonutils.utils.geo;

/**
 * 平面按 RID_SIZE 米的方格分片，片区号 rid = (北向格号 << 32) | 东向格号，以十进制字符串表示
 */
public class CutToRid {
    // 片区边长（米）
    public static final double RID_SIZE = 100.0;

    public static int north2High(double north) {
        // floor rounds negatives down, so north -1 gives cell -1, not 0.
        return (int) Math.floor(north / RID_SIZE);
    }

    public static int east2Low(double east) {
        return (int) Math.floor(east / RID_SIZE);
    }

    public static String combineInt2Rid(int high, int low) {
        // Masking low keeps a negative east index from filling the high half; e.g. high 1 and low
        // 2 give 4294967298.
        return String.valueOf(((long) high << 32) | (low & 0xFFFFFFFFL));
    }

    /**
     * 注意参数顺序：先东后北
     */
    public static String combine2Rid(double east, double north) {
        return combineInt2Rid(north2High(north), east2Low(east));
    }
}
