/*
 * Sets up the radio as a single write-only serial device keyed RADIO. Only
 * DeviceTransEnum.SerialPort is handled; any other transport just logs an error and registers no
 * device, which leaves NetDiffOutputBridge nothing to write to.
 */
package com.tj.cn.baseframework.bus.sensor.expand.radio;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * 电台：差分桥把基站的差分数据写入设备"RADIO"
 */
public class RadioServer extends SensorServer {
    private static final String TAG = "RadioServer";

    public RadioServer(@NonNull String serverKey, ConnectionParam connectionParam, DeviceTransEnum deviceTransEnum) {
        super(serverKey);
        if (deviceTransEnum == DeviceTransEnum.SerialPort) {
            // The same RADIO key names both the port and the device; NetDiffOutputBridge looks the
            // device up by it.
            ImpSerialPort serialPort = new ImpSerialPort("RADIO", connectionParam);
            // 电台只写不解析，基础策略没有请求帧
            SensorDevice device = new SensorDevice("RADIO", serialPort, new MultiSensorStrategy("RADIO", null)) {
            };
            registerDevice(device);
        } else {
            Log.e(TAG, "该服务不支持此通讯");
        }
    }
}
