/*
 * Splits a raw identifier with two masks: 0x58A gives function 0x580 through mask 0x780, and node
 * 0x0A through mask 0x7F.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.can;

/**
 * CANopen的COB-ID：高4位为功能码(如0x580=1408为SDO应答，0x700为心跳)，低7位为节点号
 */
public class COBID {

    private int canId;

    public COBID(int canId) {
        this.canId = canId;
    }

    public int getFunction_ID() {
        return canId & 0x780;
    }

    public int getNode_ID() {
        return canId & 0x7F;
    }
}
