/*
 * Mutable holder for the latest raw received data of one device, with hex and record flags and a
 * timestamp. SensorDevice keeps one instance and overwrites it before each stream notification, so
 * observers that keep it see later values.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class SensorDeviceStream {

    private String deviceKey;
    private long timestamp;
    private Wrapper wrapper;
    private boolean isHex;
    private boolean isSave;

    public SensorDeviceStream(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public Wrapper getWrapper() {
        return wrapper;
    }

    public void setWrapper(Wrapper content) {
        this.wrapper = content;
    }

    public boolean getIsHex() {
        return isHex;
    }

    public void setIsHex(boolean isHex) {
        this.isHex = isHex;
    }

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Builds bytes from the wrapper's toString text in the platform default charset, not from the
     * wrapper's own data. Calling it before any setWrapper dereferences a null wrapper.
     */
    public byte[] getContent() {
        return wrapper.toString().getBytes();
    }

    private int length;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * Also calls wrapper.toString(), so a wrapper must be set first. The save flag is not included
     * in the text.
     */
    @Override
    public String toString() {
        return "SensorDeviceStream{" +
                "deviceKey='" + deviceKey + '\'' +
                ", timestamp=" + timestamp +
                ", content=" + wrapper.toString() +
                ", length=" + length +
                ", isHex=" + isHex +
                '}';
    }
}
