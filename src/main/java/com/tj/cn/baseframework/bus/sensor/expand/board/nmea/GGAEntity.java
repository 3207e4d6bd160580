/*
 * Carries one parsed GGA result as public mutable fields; the constructor stores each argument as
 * given, with no checks or conversion.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * 一条有效GGA的定位信息
 */
public class GGAEntity {
    public double lat;
    public double lng;
    /* 南北半球 N/S */
    public String ns;
    /* 东西半球 E/W */
    public String ew;
    /* 定位质量 GpsEnum.Gps1PositionType */
    public int quality;
    public int numSat;
    public double alt;
    /* 差分龄期 */
    public String diffTime;
    public float pdop;
    /* GGA中参与解算的卫星数 */
    public int nbSat;

    /**
     * Arguments are positional and three of them are ints (quality, numSat, nbSat), so swapping
     * two of them still compiles.
     */
    public GGAEntity(double lat, double lng, String ns, String ew, int quality, int numSat, double alt
            , String diffTime, float pdop, int nbSat) {
        this.lat = lat;
        this.lng = lng;
        this.ns = ns;
        this.ew = ew;
        this.quality = quality;
        this.numSat = numSat;
        this.alt = alt;
        this.diffTime = diffTime;
        this.pdop = pdop;
        this.nbSat = nbSat;
    }
}
