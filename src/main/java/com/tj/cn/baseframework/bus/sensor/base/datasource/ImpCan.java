/*
 * CAN data source: AbsCommunication bound to CanChannel through the base constructor, with the
 * given tag and connection.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.CanChannel;

/**
 * CAN数据源
 */
public class ImpCan extends AbsCommunication {

    public ImpCan(@NonNull String tag, @NonNull ConnectionParam connection) {
        super(tag, connection, CanChannel.class);
    }
}
