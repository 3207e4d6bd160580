/*
 * Fans every channel event out to all data sources registered on a shared channel, keyed by
 * string. These events are connect, connect failure, disconnect, received data, error and send
 * result. Dispatch runs on the caller's thread in the map's unspecified order.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 通道事件分发给共用该通道的数据源
 */
public class ChannelSubject {

    /**
     * Data sources may join or leave during a dispatch, and a change made mid-loop may or may not
     * be seen by it. A repeated key replaces the earlier observer.
     */
    private ConcurrentHashMap<String, ChannelObserver> observers = new ConcurrentHashMap<>();

    public void addObserver(String key, ChannelObserver observer) {
        observers.put(key, observer);
    }

    public void removeObserver(String key) {
        observers.remove(key);
    }

    public void onConnect() {
        for (ChannelObserver observer : observers.values()) {
            observer.onConnect();
        }
    }

    public void onConnectFail() {
        for (ChannelObserver observer : observers.values()) {
            observer.onConnectFail();
        }
    }

    public void onDisconnect() {
        for (ChannelObserver observer : observers.values()) {
            observer.onDisconnect();
        }
    }

    public void onReceive(Wrapper data) {
        for (ChannelObserver observer : observers.values()) {
            // The same Wrapper instance goes to every observer.
            observer.onReceive(data);
        }
    }

    public void onError(String message) {
        for (ChannelObserver observer : observers.values()) {
            observer.onError(message);
        }
    }

    public void sendOk() {
        for (ChannelObserver observer : observers.values()) {
            observer.sendOk();
        }
    }

    public void sendFail() {
        for (ChannelObserver observer : observers.values()) {
            observer.sendFail();
        }
    }
}
