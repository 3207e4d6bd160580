/*
 * Abstract link between two sensor servers, identified by its bridge key. Subclasses decide what
 * binding means in each direction, and the bind/unbind calls come in pairs for the source end and
 * for the destination end.
 */
package com.tj.cn.baseframework.bus.sensor.base.SB;

import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;

/**
 * 服务之间的桥，key由Generator.encodeBridges(源桥端, 目的桥端)生成
 * 两端服务都注册后由SensorNode绑定，任一端注销时解除
 */
public abstract class SensorSeverBridge {

    /**
     * Fixed at construction with no setter, so a bridge keeps the same key for its whole life.
     */
    private String key;

    public SensorSeverBridge(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public abstract void bindSrcObserver(SensorServer sensorServer);

    public abstract void unBindSrcObserver(SensorServer sensorServer);

    public abstract void bindDstObserver(SensorServer sensorServer);

    public abstract void unBindDstObserver(SensorServer sensorServer);
}
