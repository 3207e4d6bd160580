/*
 * Groups one or more SensorDevice instances under a sensorKey and optionally holds a subject made
 * by a factory. SensorNode calls checkDevice to decide whether a newly configured server must
 * replace the running one. If not, it only passes on its strategy and activation through
 * updataCommon. Observer binding goes either to the subject or to every device, and stop stops
 * every device.
 */
package com.tj.cn.baseframework.bus.sensor.base.SS;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 传感器服务：持有一个或多个设备，解析结果经subject通知观察者
 * 由SensorNode按sensorKey注册、启动和停止
 */
public class SensorServer<O extends Observer, S extends Subject<O>> {

    private String sensorKey;

    /**
     * Null when no factory was given; bindSubject and unBindSubject then do nothing.
     */
    protected S subject;

    /**
     * LinkedHashMap keeps registration order, and a device with a repeated key replaces the
     * earlier one. It is guarded by this object's lock.
     */
    private final Map<String, SensorDevice> devices = new LinkedHashMap<>();

    public SensorServer(@NonNull String sensorKey, SubjectFactory<S> factory) {
        this.sensorKey = sensorKey;
        if (factory != null) {
            this.subject = factory.create();
        }
    }

    /**
     * 无观察者主题的服务(如CORS)
     */
    public SensorServer(@NonNull String sensorKey) {
        this(sensorKey, null);
    }

    public String getSensorKey() {
        return sensorKey;
    }

    public synchronized void registerDevice(SensorDevice device) {
        devices.put(device.getDeviceKey(), device);
    }

    public synchronized SensorDevice getDevice(String deviceKey) {
        return devices.get(deviceKey);
    }

    public synchronized Collection<SensorDevice> getDevices() {
        // Returns a copy, so callers iterate without holding the lock and are not disturbed by a
        // concurrent registerDevice.
        return new java.util.ArrayList<>(devices.values());
    }

    public void bindSubject(String key, O observer) {
        if (subject != null) {
            subject.addObserver(key, observer);
        }
    }

    public void unBindSubject(String key) {
        if (subject != null) {
            subject.removeObserver(key);
        }
    }

    public void bindDeviceObserver(String key, SensorDeviceObserver observer) {
        for (SensorDevice device : getDevices()) {
            device.bindDeviceObserver(key, observer);
        }
    }

    public void unBindDeviceObserver(String key) {
        for (SensorDevice device : getDevices()) {
            device.unBindDeviceObserver(key);
        }
    }

    /**
     * 与新配置的服务比较，设备集合、地址、激活状态、周期或解析策略(名称或类型)不同时返回true(需要重建)
     */
    public boolean checkDevice(SensorServer<?, ?> sensorServer) {
        Collection<SensorDevice> others = sensorServer.getDevices();
        // For example, old devices A,B and new devices A,C have equal sizes, but C finds no match,
        // so the result is true. Matching keys with a changed period also give true.
        if (others.size() != devices.size()) {
            return true;
        }
        for (SensorDevice other : others) {
            SensorDevice device = getDevice(other.getDeviceKey());
            if (device == null || device.checkChange(other)
                    || device.getConnection().getPeriod() != other.getConnection().getPeriod()
                    || strategyType(device) != strategyType(other)) {
                return true;
            }
        }
        return false;
    }

    private static Class<?> strategyType(SensorDevice device) {
        // The classes are compared by identity in checkDevice; null on both sides counts as equal.
        return device.getStrategy() == null ? null : device.getStrategy().getClass();
    }

    /**
     * 未重建时，采用新配置的解析策略与激活状态
     */
    public void updataCommon(SensorServer<?, ?> sensorServer) {
        // Devices present only in the new server are skipped here. After checkDevice returned
        // false, every key matches.
        for (SensorDevice other : sensorServer.getDevices()) {
            SensorDevice device = getDevice(other.getDeviceKey());
            if (device != null) {
                device.updataCommon(other);
            }
        }
    }

    public void stop() {
        for (SensorDevice device : getDevices()) {
            device.stop();
        }
    }
}
