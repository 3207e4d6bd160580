/*
 * SensorDevice subclass for the viscosity sensor that adds no behaviour of its own; it only passes
 * a name, a communication channel and a parsing strategy to the base constructor.
 */
package com.tj.cn.baseframework.bus.sensor.expand.viscosity;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class ViscosityDevice extends SensorDevice {
    private static final String TAG = "ViscosityDevice";


    public ViscosityDevice(@NonNull String name
                           ,@NonNull AbsCommunication communication, MultiSensorStrategy strategy) {
        super(name, communication, strategy);
    }
}
