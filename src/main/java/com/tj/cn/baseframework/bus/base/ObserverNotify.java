/*
 * One delivery step that Subject.notifySubject applies to each stored observer.
 */
package com.tj.cn.baseframework.bus.base;

/**
 * 对单个观察者的一次通知
 */
public interface ObserverNotify<T> {
    void notify(T observer);
}
