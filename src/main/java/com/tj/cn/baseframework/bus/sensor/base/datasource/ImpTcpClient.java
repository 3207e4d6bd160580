/*
 * TCP client data source. The base constructor creates a fresh TcpChannel through reflection and
 * binds this source's observer to it.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.tcp.client.TcpChannel;

public class ImpTcpClient extends AbsCommunication {

    public ImpTcpClient(@NonNull String tag, @NonNull ConnectionParam connection) {
        super(tag, connection, TcpChannel.class);
    }

}
