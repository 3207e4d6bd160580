/*
 * Builds a data source whose channel is FileChannel, so its data comes from replaying a recorded
 * file instead of a live device.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.file.FileChannel;

/**
 * 文件(回放)数据源
 */
public class ImpFile extends AbsCommunication {

    public ImpFile(@NonNull String tag, @NonNull ConnectionParam connection) {
        super(tag, connection, FileChannel.class);
    }
}
