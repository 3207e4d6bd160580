/*
 * Callback that receives one state per device, tagged with its server key.
 */
package com.tj.cn.baseframework.bus.sensor.base.SS;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;

/**
 * 查询各设备当前状态的应答，key为服务KEY
 */
public interface IRespSensorState {
    void respState(String key, SensorDeviceState state);
}
