/*
 * Data source that keeps all of AbsCommunication's behaviour and only fixes the SDK channel class
 * passed to the base constructor with the tag and connection.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.api.BDStarSdkChannel;

/**
 * 北斗星通SDK数据源
 */
public class ImpApi extends AbsCommunication {

    public ImpApi(@NonNull String tag, @NonNull ConnectionParam connection) {
        super(tag, connection, BDStarSdkChannel.class);
    }
}
