/*
 * Callback pair that BusNode calls for each component it registers or unregisters.
 */
package com.tj.cn.baseframework.bus.base;

/**
 * 节点组件注册/注销的观察者
 */
public interface NodeObserver {
    void componentRegister(String nodeType, String componentType);

    void componentUnRegister(String nodeType, String componentType);
}
