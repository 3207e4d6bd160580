/*
 * Write-only message envelope: it has only setters, so its values leave the object through its
 * field names, and renaming a field changes the key that is emitted.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.bean;

/**
 * 上报消息的外层：字段名即 JSON 键，params 为业务数据的 JSON 字符串
 */
public class TJKJPayloadBean {
    private String devicename;
    private String devicesecret;
    private String productkey;
    private String id;
    private String method;
    private String sys;
    private String version;
    private String params;
    /**
     * Defaults to 0 when never set, while the string fields default to null.
     */
    private long timestamp;

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public void setDevicesecret(String devicesecret) {
        this.devicesecret = devicesecret;
    }

    public void setProductkey(String productkey) {
        this.productkey = productkey;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
