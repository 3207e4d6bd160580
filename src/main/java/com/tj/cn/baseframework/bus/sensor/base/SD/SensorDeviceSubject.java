/*
 * Keyed set of SensorDeviceObserver instances that fans each stream, state or frame event out to
 * all of them on the caller's thread.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备观察者集合
 */
public class SensorDeviceSubject {

    /**
     * The concurrent map lets observers be added or removed while a notify loop runs, and that
     * loop may or may not see the change. Adding under an existing key replaces the earlier
     * observer.
     */
    private ConcurrentHashMap<String, SensorDeviceObserver> observers = new ConcurrentHashMap<>();

    public void addObserver(String key, SensorDeviceObserver observer) {
        observers.put(key, observer);
    }

    public void removeObserver(String key) {
        observers.remove(key);
    }

    public void notifyStreamObserver(SensorDeviceStream stream) {
        for (SensorDeviceObserver observer : observers.values()) {
            observer.deviceStreamNotify(stream);
        }
    }

    public void notifyStateObserver(SensorDeviceState state) {
        // The same state object goes to every observer, so one that keeps it should take a clone.
        for (SensorDeviceObserver observer : observers.values()) {
            observer.deviceStateNotify(state);
        }
    }

    public void notifyFrameObserver(SensorDeviceFrame frame) {
        for (SensorDeviceObserver observer : observers.values()) {
            observer.deviceFrameNotify(frame);
        }
    }
}
