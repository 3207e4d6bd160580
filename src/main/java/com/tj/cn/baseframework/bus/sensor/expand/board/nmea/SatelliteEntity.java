/*
 * Bean for one satellite from a GSV sentence, with plain getters and setters and no validation, so
 * the numbers read 0 and gpsType reads null until set.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import com.tj.cn.commonutils.vo.GpsEnum;

/**
 * GSV 中的一颗卫星
 */
public class SatelliteEntity {
    private int satPrn;
    private GpsEnum.GpsType gpsType;
    private float elevation;
    private float azimath;
    /**
     * Whole number, unlike BoardSatellite.snr, which is a float.
     */
    private int snrL1;

    public int getSatPrn() {
        return satPrn;
    }

    public void setSatPrn(int satPrn) {
        this.satPrn = satPrn;
    }

    public GpsEnum.GpsType getGpsType() {
        return gpsType;
    }

    public void setGpsType(GpsEnum.GpsType gpsType) {
        this.gpsType = gpsType;
    }

    public float getElevation() {
        return elevation;
    }

    public void setElevation(float elevation) {
        this.elevation = elevation;
    }

    public float getAzimath() {
        return azimath;
    }

    public void setAzimath(float azimath) {
        this.azimath = azimath;
    }

    public int getSnrL1() {
        return snrL1;
    }

    public void setSnrL1(int snrL1) {
        this.snrL1 = snrL1;
    }
}
