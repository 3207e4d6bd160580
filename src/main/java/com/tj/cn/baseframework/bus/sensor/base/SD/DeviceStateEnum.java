/*
 * Maps integer device state codes to named states with display text. A static map is built once
 * from values(), so int2map resolves a code with one lookup.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import java.util.HashMap;

/**
 * 设备状态
 */
public enum DeviceStateEnum {
    OPEN(0, "打开"),
    CLOSE(1, "关闭"),
    CONNECT(2, "连接"),
    DISCONNECT(3, "断开"),
    FAIL(4, "失败"),
    SENDOK(5, "发送成功"),
    SENDFAIL(6, "发送失败"),
    RECV(7, "接收");

    private static HashMap<Integer, DeviceStateEnum> maps = new HashMap<>();

    static {
        // The static block runs after every constant exists, so all codes are present. The codes
        // are distinct, so no entry overwrites another.
        for (DeviceStateEnum value : DeviceStateEnum.values()) {
            maps.put(value.type, value);
        }
    }

    private int type;
    private String msg;

    DeviceStateEnum(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * 未知的值为CLOSE
     */
    public static DeviceStateEnum int2map(int type) {
        // For example, int2map(7) gives RECV, while 9 or -1 are absent and fall back to CLOSE.
        DeviceStateEnum value = maps.get(type);
        return value == null ? CLOSE : value;
    }
}
