/*
 * Receives state changes from the devices of every server registered in a SensorNode.
 */
package com.tj.cn.baseframework.bus.sensor.base.SSM;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;

/**
 * 所有设备状态变化的观察者
 */
public interface ServerNodeObserver {
    void notifyDeviceState(SensorDeviceState state);
}
