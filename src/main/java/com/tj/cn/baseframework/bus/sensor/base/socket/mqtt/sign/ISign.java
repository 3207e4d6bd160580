/*
 * Signing strategy; TJKJSign implements it and returns a filled SignInfo.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.sign;

/**
 * 由设备三元组生成 MQTT 的 clientId / 用户名 / 密码
 */
public interface ISign {

    SignInfo sign(String productId, String deviceName, String secret);
}
