/*
 * Empty ParserCallback whose success and error hooks do nothing; MqttServer overrides both to
 * route topic-tagged messages.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public class MqttCallback implements ParserCallback {

    @Override
    public void onSuccess(String tag, String message) {

    }

    @Override
    public void onError(String tag, String message) {

    }
}
