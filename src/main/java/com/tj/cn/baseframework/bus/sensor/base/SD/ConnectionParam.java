/*
 * Holds one device's connection settings around a single address string; parser turns that address
 * into a DeviceConnection and passes serialType along. The other settings default to polling once
 * per second, no sentinel, no sharing, no hex and no recording.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;

/**
 * 设备连接参数
 * address由Generator.encodeAddress生成："设备:波特率" 或 "主机:端口"
 * active为true时设备主动上报，不发心跳请求；为false时每period毫秒发送一次请求帧
 * sentinel为true时，超过sentinelTime毫秒没有收到数据(含服务器对发送的确认)则重连
 * shared为true且地址相同的设备共用一个通道
 */
public class ConnectionParam {

    private String address;
    private boolean active = false;
    /**
     * Milliseconds between request frames when active is false; 1000 by default.
     */
    private int period = 1000;
    private boolean sentinel = false;
    /**
     * 10000 ms of silence before a reconnect, which applies only when sentinel is true.
     */
    private int sentinelTime = 10000;
    private boolean shared = false;
    /**
     * Passed to DeviceConnection by parser; 0 unless it is set.
     */
    private int serialType;
    private int padType;
    private boolean hex = false;
    private boolean record = false;

    public ConnectionParam(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    /**
     * 按最后一个':'拆分地址，例如 "/dev/ttymxc2:38400"、"127.0.0.1:8001"
     */
    public DeviceConnection parser() {
        // Splits at the last ':' so a device part that contains ':' still splits at the port, e.g.
        // "/dev/ttymxc2:38400" gives "/dev/ttymxc2" and 38400.
        int index = address.lastIndexOf(':');
        if (index < 0) {
            // With no ':' at all, the whole address is the device and the rate is 0.
            return new DeviceConnection(address, 0, serialType);
        }
        String device = address.substring(0, index);
        int baudrate = 0;
        try {
            // trim allows spaces after ':'. A tail that is empty or not a number, as in "host:",
            // gives 0 instead of throwing.
            baudrate = Integer.parseInt(address.substring(index + 1).trim());
        } catch (NumberFormatException e) {
            baudrate = 0;
        }
        return new DeviceConnection(device, baudrate, serialType);
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public boolean getSentinel() {
        return sentinel;
    }

    public void setSentinel(boolean sentinel) {
        this.sentinel = sentinel;
    }

    public int getSentinelTime() {
        return sentinelTime;
    }

    public void setSentinelTime(int sentinelTime) {
        this.sentinelTime = sentinelTime;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public void setSerialType(int serialType) {
        this.serialType = serialType;
    }

    public void setPadType(int padType) {
        this.padType = padType;
    }

    public boolean isHex() {
        return hex;
    }

    public void setHex(boolean hex) {
        this.hex = hex;
    }

    public boolean isRecord() {
        return record;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }

    @Override
    public String toString() {
        // Prints only address, active, period and shared; the sentinel, serial, hex and record
        // settings are left out.
        return "ConnectionParam{" +
                "address='" + address + '\'' +
                ", active=" + active +
                ", period=" + period +
                ", shared=" + shared +
                '}';
    }
}
