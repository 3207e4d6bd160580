/*
 * Wraps one ground speed taken from a VTG sentence.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * VTG 对地速度
 */
public class VTGEvent {
    /* km/h */
    public float speed;

    public VTGEvent(float speed) {
        this.speed = speed;
    }
}
