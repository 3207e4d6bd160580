/*
 * HTTP data source that passes HttpChannel to AbsCommunication as the channel class, with the tag
 * and connection unchanged.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * HTTP 数据源，地址为服务器根地址（如 http://127.0.0.1:8080）
 */
public class ImpHttp extends AbsCommunication {

    public ImpHttp(@NonNull String tag, @NonNull ConnectionParam connection) {
        super(tag, connection, HttpChannel.class);
    }
}
