/*
 * Ties a communication data source to a parsing strategy under a device name; it adds nothing to
 * SensorDevice, so its behaviour comes from the base class and the strategy it is given.
 */
package com.tj.cn.baseframework.bus.sensor.expand.concentration;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class ConcentrationDevice extends SensorDevice {
    private static final String TAG = "ConcentrationDevice";

    public ConcentrationDevice(@NonNull String deviceName, @NonNull AbsCommunication absCommunication, MultiSensorStrategy multiSensorStrategy) {
        super(deviceName, absCommunication, multiSensorStrategy);
    }
}
