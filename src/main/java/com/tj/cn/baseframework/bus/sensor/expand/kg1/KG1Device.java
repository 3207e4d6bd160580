/*
 * Gives the KG1 unit its own SensorDevice type; the constructor only passes key, communication
 * client and parsing strategy to SensorDevice, adding no behaviour.
 */
package com.tj.cn.baseframework.bus.sensor.expand.kg1;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * 周正仪设备
 */
public class KG1Device extends SensorDevice {

    public KG1Device(@NonNull String deviceKey, @NonNull AbsCommunication client, MultiSensorStrategy strategy) {
        super(deviceKey, client, strategy);
    }
}
