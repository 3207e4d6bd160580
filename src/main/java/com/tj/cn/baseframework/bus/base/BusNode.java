/*
 * Base of a bus node: subclasses override open/close and the two notifyOther hooks, which are
 * empty here. Observers bound under a key receive every registerComponent and unRegisterComponent
 * call this node makes. This lets a central bus fan each event out to the other nodes' notifyOther
 * methods.
 */
package com.tj.cn.baseframework.bus.base;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 总线节点基类
 * 节点通过registerComponent/unRegisterComponent告知绑定的观察者(CanBus等)组件的注册/注销，
 * 其他节点的组件事件经CanBus转到notifyOtherNodeRegister/notifyOtherNodeUnRegister
 */
public class BusNode {
    /**
     * A concurrent map, so binding and reporting can run on different threads without locking;
     * binding again under the same key replaces the old observer.
     */
    private ConcurrentHashMap<String, NodeObserver> observers = new ConcurrentHashMap<>();

    public void open() {
    }

    public void close() {
    }

    public void bindComponentObserver(String key, NodeObserver observer) {
        observers.put(key, observer);
    }

    public void unBindComponentObserver(String key) {
        observers.remove(key);
    }

    /**
     * 没有观察者时什么也不做(DbNode在构造时就会调用)
     */
    public void registerComponent(String nodeType, String componentType) {
        // Iterates a live view of the map, so an observer bound during the loop may or may not be
        // called this time.
        for (NodeObserver observer : observers.values()) {
            observer.componentRegister(nodeType, componentType);
        }
    }

    public void unRegisterComponent(String nodeType, String componentType) {
        for (NodeObserver observer : observers.values()) {
            observer.componentUnRegister(nodeType, componentType);
        }
    }

    /**
     * 其他节点注册了组件
     */
    public void notifyOtherNodeRegister(String nodeType, String componentType) {
    }

    /**
     * 其他节点注销了组件
     */
    public void notifyOtherNodeUnRegister(String nodeType, String componentType) {
    }
}
