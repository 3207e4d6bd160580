/*
 * Observers receive only the topic string as the tag; both hooks default to doing nothing.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * 收到订阅主题的消息时按主题通知，按需覆盖
 */
public class MqttObserver implements Observer {

    public void onSuccess(String tag) {

    }

    public void onError(String tag) {

    }
}
