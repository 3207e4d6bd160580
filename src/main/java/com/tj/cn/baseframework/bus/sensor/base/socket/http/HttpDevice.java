/*
 * SensorDevice for HTTP that adds no behavior of its own: the device key, communication client and
 * parsing strategy go unchanged to the base constructor.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class HttpDevice extends SensorDevice {

    public HttpDevice(@NonNull String deviceKey, @NonNull AbsCommunication client, MultiSensorStrategy strategy) {
        super(deviceKey, client, strategy);
    }
}
