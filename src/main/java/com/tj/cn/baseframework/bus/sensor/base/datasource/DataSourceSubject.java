/*
 * Keyed set of DataSourceObserver instances. Each method forwards its deviceKey and Wrapper
 * unchanged to every observer on the caller's thread, so one source event reaches each bound
 * device.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据源事件分发给绑定的设备
 */
public class DataSourceSubject {

    /**
     * Observers may be added or removed during a dispatch without a
     * ConcurrentModificationException. A reused key replaces the earlier observer.
     */
    private ConcurrentHashMap<String, DataSourceObserver> observers = new ConcurrentHashMap<>();

    public void addObserver(String key, DataSourceObserver observer) {
        observers.put(key, observer);
    }

    public void removeObserver(String key) {
        observers.remove(key);
    }

    public void dataSourceConnect(String deviceKey, Wrapper connected) {
        // Iteration order is unspecified, so no observer can rely on running before another.
        for (DataSourceObserver observer : observers.values()) {
            observer.dataSourceConnect(deviceKey, connected);
        }
    }

    public void dataSourceFail(String deviceKey, Wrapper fail) {
        for (DataSourceObserver observer : observers.values()) {
            observer.dataSourceFail(deviceKey, fail);
        }
    }

    public void dataSourceDisconnect(String deviceKey, Wrapper disconnect) {
        for (DataSourceObserver observer : observers.values()) {
            observer.dataSourceDisconnect(deviceKey, disconnect);
        }
    }

    public void dataSourceRecv(String deviceKey, Wrapper recv) {
        for (DataSourceObserver observer : observers.values()) {
            observer.dataSourceRecv(deviceKey, recv);
        }
    }

    public void dataSourceSendOk(String deviceKey, Wrapper sendOk) {
        for (DataSourceObserver observer : observers.values()) {
            observer.dataSourceSendOk(deviceKey, sendOk);
        }
    }

    public void dataSourceSendFail(String deviceKey, Wrapper sendFail) {
        for (DataSourceObserver observer : observers.values()) {
            observer.dataSourceSendFail(deviceKey, sendFail);
        }
    }

    public void dataSourceClose(String deviceKey) {
        // Close carries only the deviceKey, with no Wrapper.
        for (DataSourceObserver observer : observers.values()) {
            observer.dataSourceClose(deviceKey);
        }
    }
}
