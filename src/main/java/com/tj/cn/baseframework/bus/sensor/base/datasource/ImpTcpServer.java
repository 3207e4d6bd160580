/*
 * TCP server data source. The base constructor creates a new TcpServerChannel through reflection
 * and subscribes this source to its events.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.tcp.server.TcpServerChannel;

public class ImpTcpServer extends AbsCommunication {

    public ImpTcpServer(@NonNull String tag, @NonNull ConnectionParam connection) {
        super(tag, connection, TcpServerChannel.class);
    }
}
