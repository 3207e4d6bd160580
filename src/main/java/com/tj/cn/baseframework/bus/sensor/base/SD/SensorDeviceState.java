/*
 * Mutable per-device state snapshot. type and msg hold the current state, while increase and clear
 * keep a running frame count and byte total.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * 设备状态快照，RECV时累计接收的帧数与字节数
 */
public class SensorDeviceState implements Cloneable {

    private String deviceKey;
    private int type;
    private long timestamp;
    private String msg;
    private int count;
    private long length;

    public SensorDeviceState(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Each call adds one frame and its length; for example, calls with 40 and 80 give count 2 and
     * length 120.
     */
    public void increase(int length) {
        this.count++;
        this.length += length;
    }

    /**
     * Resets only the counters; deviceKey, type, timestamp and msg are kept.
     */
    public void clear() {
        this.count = 0;
        this.length = 0;
    }

    @Override
    public SensorDeviceState clone() {
        try {
            // All fields are primitives or Strings, so the field-by-field copy from Object.clone
            // shares nothing mutable with the source.
            return (SensorDeviceState) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cloneable is implemented, so this branch is not reached.
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        // Renders, for example, "key:msg(2/120)" for count 2 and length 120.
        return deviceKey + ":" + msg + "(" + count + "/" + length + ")";
    }
}
