/*
 * SensorDevice for a receiver board that exposes the altitude system and antenna position of its
 * connection.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;

public class BoardDevice extends SensorDevice {

    public BoardDevice(@NonNull String deviceKey, @NonNull AbsCommunication client, MultiSensorStrategy strategy) {
        super(deviceKey, client, strategy);
    }

    /**
     * 天线安装位置，来自 BoardConnection
     */
    public AntennaEnum getAntSystem() {
        // Casts whatever getConnection returns, so the device must be built with a BoardConnection
        // or this throws ClassCastException; getAltSystem relies on the same cast.
        return ((BoardConnection) getConnection()).getAntenna();
    }

    public AltSystemEnum getAltSystem() {
        return ((BoardConnection) getConnection()).getAltSystem();
    }
}
