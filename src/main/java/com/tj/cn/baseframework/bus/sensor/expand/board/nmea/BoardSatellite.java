/*
 * Holds one satellite as a mutable record: talker and prn are set at construction, and setStatus
 * overwrites elevation, azimuth and snr together, which stay 0 until it is called.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * BoardStatus 中保存的卫星状态
 */
public class BoardSatellite {
    /* 星座标识 GP/GL/BD/QZ，未知为null */
    public String talker;
    public int prn;
    public float elevation;
    public float azimuth;
    public float snr;

    public BoardSatellite(String talker, int prn) {
        this.talker = talker;
        this.prn = prn;
    }

    public void setStatus(float elevation, float azimuth, float snr) {
        this.elevation = elevation;
        this.azimuth = azimuth;
        this.snr = snr;
    }
}
