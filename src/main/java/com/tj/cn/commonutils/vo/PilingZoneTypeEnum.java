/*
 * Holds the stored zone source codes, 0 for manual and 1 for network.
 */
package com.tj.cn.commonutils.vo;

/**
 * 打桩区来源：手动建立（含默认的 'Default' 点库，Type 为 0）或从网络下载（需登录上传）
 */
public enum PilingZoneTypeEnum {
    manully(0, "手动"),
    network(1, "网络");

    /**
     * This field is public, so callers read it directly, as in PilingZoneTypeEnum.manully.type.
     */
    public int type;
    private String msg;

    PilingZoneTypeEnum(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }
}
