/*
 * Holds the latest parsed frame of one device. deviceKey is fixed at construction, while
 * timestamp, wrapper and the flags are overwritten for each frame. getContent turns the wrapper
 * into bytes for observers.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * 解析成功的帧，每个设备一个实例，每帧覆盖
 */
public class SensorDeviceFrame {

    private String deviceKey;
    private long timestamp;
    private Wrapper wrapper;
    private boolean hex;
    private boolean save;

    public SensorDeviceFrame(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setWrapper(Wrapper wrapper) {
        this.wrapper = wrapper;
    }

    public boolean isHex() {
        return hex;
    }

    public void setHex(boolean hex) {
        this.hex = hex;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 字节帧为原始字节，其他为文本
     */
    public byte[] getContent() {
        // ByteWrapper content is returned as its own bytes. Any other wrapper is rendered by
        // toString and encoded in the platform default charset, so setWrapper must be called
        // before this.
        if (wrapper instanceof ByteWrapper) {
            return ((ByteWrapper) wrapper).getBytes();
        }
        return wrapper.toString().getBytes();
    }
}
