/*
 * Response or received message that carries a success flag, payload text and tag, all filled
 * through setters.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * HTTP应答，tag为请求的标签
 */
public class ResponseWrapper extends Wrapper {

    /**
     * Defaults to false, so a response whose flag was never set goes to onError in HttpParser.
     */
    private boolean success;
    private String data;
    private String tag;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String display() {
        return tag + ":" + data;
    }
}
