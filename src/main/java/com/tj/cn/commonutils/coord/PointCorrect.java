/*
 * Three offsets with getters and setters only; unset values stay 0 because Java zero-initialises
 * double fields, so a fresh instance applies no correction.
 */
package com.tj.cn.commonutils.coord;

/**
 * 平面坐标修正量（米），加到转换后的 x(北)、y(东)、h 上，默认全为 0
 */
public class PointCorrect {
    private double dlatX;
    private double dltaY;
    private double dltaZ;

    public double getDlatX() {
        return dlatX;
    }

    public void setDlatX(double dlatX) {
        this.dlatX = dlatX;
    }

    public double getDltaY() {
        return dltaY;
    }

    public void setDltaY(double dltaY) {
        this.dltaY = dltaY;
    }

    public double getDltaZ() {
        return dltaZ;
    }

    public void setDltaZ(double dltaZ) {
        this.dltaZ = dltaZ;
    }
}
