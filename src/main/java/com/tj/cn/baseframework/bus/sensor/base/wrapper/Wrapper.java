/*
 * Base for channel payloads: subclasses supply display, which toString returns unless a subclass
 * overrides it; the no-argument constructor leaves method at 0.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * 通道收发的数据包装，method为操作码(MQTT:10发布/11订阅/12取消订阅，HTTP:2~5)
 */
public abstract class Wrapper {

    private int method;

    public Wrapper() {
    }

    public Wrapper(int method) {
        this.method = method;
    }

    public int getMethod() {
        return method;
    }

    /**
     * 日志中显示的内容
     */
    public abstract String display();

    @Override
    public String toString() {
        return display();
    }
}
