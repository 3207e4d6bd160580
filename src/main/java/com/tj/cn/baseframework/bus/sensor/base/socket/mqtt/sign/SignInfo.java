package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.sign;

/**
 * Plain holder for the three MQTT login values that an ISign implementation fills in; the fields
 * stay null until set, and no checks are made.
 */
public class SignInfo {
    private String clientid;
    private String username;
    private String password;

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
