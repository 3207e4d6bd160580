/*
 * Text payload whose display returns the text itself, or an empty string when none is set.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * 文本数据(状态消息等)
 */
public class StringWrapper extends Wrapper {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String display() {
        return data == null ? "" : data;
    }
}
