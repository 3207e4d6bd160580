/*
 * Results from an HTTP transceiver: one ResponseWrapper for each finished request, plus a notice
 * when the connection ends.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseWrapper;

public interface TransceiverCallback {

    void onSuccess(ResponseWrapper response);

    void onError(ResponseWrapper response);

    void onDisconnect();
}
