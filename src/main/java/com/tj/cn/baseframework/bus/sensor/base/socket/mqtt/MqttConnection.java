/*
 * Connection parameters for MQTT that extend ConnectionParam with device identity fields set after
 * construction; the address goes to the base class.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * MQTT 连接参数：地址为 host:port，另带设备三元组
 */
public class MqttConnection extends ConnectionParam {
    private String productId;
    private String clientid;
    private String deviceName;
    private String devicePsk;
    /* 至少送达一次 */
    private int qos = 1;

    /**
     * Only the address is needed up front; the identity fields stay null until their setters run.
     */
    public MqttConnection(String address) {
        super(address);
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDevicePsk() {
        return devicePsk;
    }

    public void setDevicePsk(String devicePsk) {
        this.devicePsk = devicePsk;
    }

    public int getQos() {
        return qos;
    }
}
