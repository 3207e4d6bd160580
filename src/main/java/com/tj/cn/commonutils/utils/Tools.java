/*
 * Small helpers: a random UUID string used as a unique id, and the device MAC address read from
 * the first of two named network interfaces that reports a hardware address.
 */
package com.tj.cn.commonutils.utils;

import java.net.NetworkInterface;
import java.util.UUID;

/**
 * 杂项工具
 */
public class Tools {

    //桩点、锤的唯一标识
    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 取 wlan0（其次 eth0）的 MAC，形如 AA:BB:CC:DD:EE:FF；取不到返回空串，不抛异常
     */
    public static String getMacWithNetworkInterface() {
        // Order matters: eth0 supplies the address only when wlan0 is absent, has no hardware
        // address or throws.
        for (String name : new String[]{"wlan0", "eth0"}) {
            try {
                NetworkInterface ni = NetworkInterface.getByName(name);
                byte[] bytes = ni == null ? null : ni.getHardwareAddress();
                if (bytes == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two uppercase hex digits, so six bytes give 17 characters
                    // with the colons.
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            } catch (Exception e) {
                // 换下一个网卡
            }
        }
        // Reached only when both interfaces failed, so callers get an empty string, never null.
        return "";
    }
}
