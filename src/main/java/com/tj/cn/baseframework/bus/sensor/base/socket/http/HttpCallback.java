/*
 * Both single-argument hooks do nothing by default, so a subclass overrides only the outcome it
 * needs.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * HTTP 应答回调：带标签的两参数形式由 HttpServer 使用，单参数形式给每个请求的调用者
 */
public class HttpCallback implements ParserCallback {

    public void onSuccess(String data) {

    }

    public void onError(String data) {

    }
}
