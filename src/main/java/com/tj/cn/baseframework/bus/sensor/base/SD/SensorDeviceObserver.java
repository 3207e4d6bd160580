/*
 * Base observer with empty hooks for raw stream, state and frame events; subclasses override only
 * the events they handle.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * 设备的原始流、状态、帧的观察者，按需覆盖
 */
public class SensorDeviceObserver {

    public void deviceStreamNotify(SensorDeviceStream sensorDeviceStream) {

    }

    public void deviceStateNotify(SensorDeviceState sensorDeviceState) {

    }

    public void deviceFrameNotify(SensorDeviceFrame sensorDeviceFrame) {

    }
}
