/*
 * Maps the SDK's integer return codes to states with a readable message; lookups use a static
 * table that is filled from values() once all constants exist.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.api;

import java.util.HashMap;

/**
 * BDStar SDK 返回码
 */
public enum BDStarSdkStateEnum {
    OK(0, "成功"),
    PARAM_ERROR(1, "参数错误"),
    AUTH_FAIL(2, "账号认证失败"),
    MOUNT_ERROR(3, "挂载点错误"),
    NETWORK_ERROR(4, "网络连接失败"),
    NOT_INIT(5, "SDK未初始化"),
    UNKNOWN(-1, "未知错误");

    private static HashMap<Integer, BDStarSdkStateEnum> maps = new HashMap<>();

    static {
        for (BDStarSdkStateEnum item : values()) {
            maps.put(item.code, item);
        }
    }

    private int code;
    private String info;

    BDStarSdkStateEnum(int code, String info) {
        this.code = code;
        this.info = info;
    }

    public String getInfo() {
        return info;
    }

    /**
     * Looks the code up in the table and falls back to UNKNOWN for any code it lacks; e.g. 3 gives
     * MOUNT_ERROR and 99 gives UNKNOWN.
     */
    public static BDStarSdkStateEnum fromInt(int code) {
        BDStarSdkStateEnum state = maps.get(code);
        return state == null ? UNKNOWN : state;
    }
}
