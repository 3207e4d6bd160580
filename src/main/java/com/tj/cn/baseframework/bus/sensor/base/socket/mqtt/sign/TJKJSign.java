/*
 * Builds MQTT login values from a product id, device name and secret by concatenating strings and
 * adding a keyed signature from TecentSign.HMACSHA256; e.g. device dev1 and product p1 give
 * clientId dev1, username dev1&p1 and signed text clientIddev1deviceNamedev1productKeyp1.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.sign;

import java.nio.charset.StandardCharsets;

/**
 * 公司物联网平台的签名：clientId 为设备名，用户名为 "设备名&产品KEY"，
 * 密码为以设备密钥对 "clientId{设备名}deviceName{设备名}productKey{产品KEY}" 做 HmacSHA256 的16进制串
 */
public class TJKJSign implements ISign {

    @Override
    public SignInfo sign(String productId, String deviceName, String secret) {
        SignInfo sk = new SignInfo();
        String clientid = deviceName;
        String content = "clientId" + clientid + "deviceName" + deviceName + "productKey" + productId;
        // Both inputs are encoded as UTF-8 first, so a null secret throws here.
        String password = TecentSign.HMACSHA256.getSignature(content.getBytes(StandardCharsets.UTF_8)
                , secret.getBytes(StandardCharsets.UTF_8));
        sk.setClientid(clientid);
        sk.setUsername(deviceName + "&" + productId);
        sk.setPassword(password);
        return sk;
    }
}
