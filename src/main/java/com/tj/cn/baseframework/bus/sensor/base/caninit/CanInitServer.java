/*
 * Opens a CAN port as a single device keyed CAN_INIT, with an ImpCan client and a
 * MultiSensorStrategy whose second argument is null. The server has no subject, so bindSubject
 * does nothing. The given connection param decides whether SensorNode shares the channel and
 * whether the sentinel resets it.
 */
package com.tj.cn.baseframework.bus.sensor.base.caninit;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SR.SensorDeviceRegistry;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpCan;

/**
 * CAN口初始化服务：打开CAN口并保持(哨兵重连)，共享参数使同地址的CAN传感器共用该通道
 * 不发请求，收到的CAN帧只计入设备状态
 */
public class CanInitServer extends SensorServer {

    public CanInitServer(@NonNull String serverKey, ConnectionParam param) {
        // Uses the subject-less constructor.
        super(serverKey);
        ImpCan client = new ImpCan(SensorDeviceRegistry.CAN_INIT, param);
        registerDevice(new CanInitDevice(SensorDeviceRegistry.CAN_INIT, client,
                new MultiSensorStrategy(SensorDeviceRegistry.CAN_INIT, null)));
    }

    /**
     * Adds nothing to SensorDevice; it only gives this server a concrete device type.
     */
    private static class CanInitDevice extends SensorDevice {
        CanInitDevice(@NonNull String deviceKey, @NonNull AbsCommunication client, MultiSensorStrategy strategy) {
            super(deviceKey, client, strategy);
        }
    }
}
