/*
 * Builds a data source whose channel is SerialChannel; the tag and connection go unchanged to
 * AbsCommunication, which holds all further behavior.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.serial.SerialChannel;

/**
 * 串口数据源
 */
public class ImpSerialPort extends AbsCommunication {

    public ImpSerialPort(@NonNull String tag, @NonNull ConnectionParam connection) {
        super(tag, connection, SerialChannel.class);
    }
}
