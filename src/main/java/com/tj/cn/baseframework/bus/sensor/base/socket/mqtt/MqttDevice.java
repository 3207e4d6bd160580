/*
 * SensorDevice for MQTT that adds no behavior of its own: the device key, communication client and
 * parsing strategy go unchanged to the base constructor.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class MqttDevice extends SensorDevice {

    public MqttDevice(@NonNull String deviceKey, @NonNull AbsCommunication client, MultiSensorStrategy strategy) {
        super(deviceKey, client, strategy);
    }
}
