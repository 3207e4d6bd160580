/*
 * Connection parameters that extend ConnectionParam with an elevation system and an antenna
 * position; both are fixed at construction and have no setters.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;

/**
 * 板卡连接参数，附带高程系统和天线安装位置
 */
public class BoardConnection extends ConnectionParam {
    private AltSystemEnum altSystem;
    private AntennaEnum antenna;

    /**
     * Nulls are stored as given; no check is made here.
     */
    public BoardConnection(String address, AltSystemEnum altSystem, AntennaEnum antenna) {
        super(address);
        this.altSystem = altSystem;
        this.antenna = antenna;
    }

    public AltSystemEnum getAltSystem() {
        return altSystem;
    }

    public AntennaEnum getAntenna() {
        return antenna;
    }
}
