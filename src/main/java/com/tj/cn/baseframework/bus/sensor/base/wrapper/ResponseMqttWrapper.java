package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * MQTT收到的消息，tag为主题
 */
public class ResponseMqttWrapper extends ResponseWrapper {
}
