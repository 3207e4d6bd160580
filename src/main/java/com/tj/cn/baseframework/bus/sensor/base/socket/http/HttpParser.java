/*
 * Routes responses to the HttpCallback given at construction, using the success flag to choose
 * between onSuccess and onError, each called with the tag and data.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class HttpParser extends MultiSensorStrategy {

    public HttpParser(String deviceName, HttpCallback httpCallback) {
        super(deviceName, httpCallback);
    }

    /**
     * 应答按成功标志回调，标签为请求的标签
     */
    @Override
    public boolean parserFrame(Wrapper wrapper) {
        // ResponseMqttWrapper extends ResponseWrapper, so MQTT messages pass this check too; any
        // matched response returns true even when no callback is set, while all other wrappers
        // return false.
        if (wrapper instanceof ResponseWrapper) {
            ResponseWrapper response = (ResponseWrapper) wrapper;
            HttpCallback callback = (HttpCallback) getCallback();
            if (callback != null) {
                if (response.isSuccess()) {
                    callback.onSuccess(response.getTag(), response.getData());
                } else {
                    callback.onError(response.getTag(), response.getData());
                }
            }
            return true;
        }
        return false;
    }
}
