/*
 * A keyed observer registry: notifySubject hands each current observer to the supplied
 * ObserverNotify.
 */
package com.tj.cn.baseframework.bus.base;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 主题: 按KEY保存观察者，同一KEY后加入的替换先前的
 * 传感器线程通知时界面线程可能同时增删观察者，所以用ConcurrentHashMap
 */
public class Subject<T extends Observer> {
    private ConcurrentHashMap<String, T> observers = new ConcurrentHashMap<>();

    public void addObserver(String key, T observer) {
        // A null key or observer is ignored without error, since ConcurrentHashMap rejects nulls.
        if (key != null && observer != null) {
            observers.put(key, observer);
        }
    }

    public void removeObserver(String key) {
        if (key != null) {
            observers.remove(key);
        }
    }

    public void notifySubject(ObserverNotify<T> notify) {
        // Iteration is weakly consistent, so an observer removed during a notification may still
        // receive that round.
        for (T observer : observers.values()) {
            notify.notify(observer);
        }
    }
}
