/*
 * Ties a sensor key, a communication client and a parsing strategy together as a SensorDevice,
 * adding no behaviour beyond passing all three to the superclass.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class HallDevice extends SensorDevice {
    public HallDevice(@NonNull String sensorKey, @NonNull AbsCommunication client, MultiSensorStrategy strategy) {
        super(sensorKey, client, strategy);
    }
}
