/*
 * MQTT data source that passes MqttChannel to AbsCommunication as the channel class, with the tag
 * and connection unchanged.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * MQTT 数据源，连接参数须为 MqttConnection
 */
public class ImpMqttClient extends AbsCommunication {

    public ImpMqttClient(@NonNull String tag, @NonNull ConnectionParam connection) {
        super(tag, connection, MqttChannel.class);
    }
}
