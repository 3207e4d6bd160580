/*
 * Gives tilt sensors their own SensorDevice type; the constructor only passes the device key,
 * communication client and parsing strategy to SensorDevice and adds no behaviour of its own.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * 倾角设备
 */
public class InclinationDevice extends SensorDevice {

    public InclinationDevice(@NonNull String deviceKey, @NonNull AbsCommunication client, MultiSensorStrategy strategy) {
        super(deviceKey, client, strategy);
    }
}
