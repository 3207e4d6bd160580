/*
 * Observers receive only the request tag, never the response body; both hooks default to doing
 * nothing.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * 每个请求完成时按标签通知，按需覆盖
 */
public class HttpObserver implements Observer {

    public void onSuccess(String tag) {

    }

    public void onError(String tag) {

    }
}
