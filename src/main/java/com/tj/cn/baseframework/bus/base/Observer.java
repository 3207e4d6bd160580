package com.tj.cn.baseframework.bus.base;

/**
 * 观察者标记接口
 */
public interface Observer {
}
