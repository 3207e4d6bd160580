/*
 * Binds a device id to a communication data source and a parsing strategy by passing all three to
 * SensorDevice, and adds no behavior of its own.
 */
package com.tj.cn.baseframework.bus.sensor.expand.Depth;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * 深度设备
 */
public class DepthDevice extends SensorDevice {
    private final String TAG="DepthDevice";
    public DepthDevice(@NonNull String id, @NonNull AbsCommunication datasource, MultiSensorStrategy strategy){
        super(id,datasource,strategy);
    }
}
