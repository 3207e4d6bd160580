/*
 * Holds a GNSS guide setting as an on/off flag, two integer selectors and three float offsets,
 * each read and written through a plain getter and setter pair that stores the value as given,
 * with no checks or derived values.
 */
package com.tj.cn.commonutils.track.base.module;

public class GnssMountSetting {
    /**
     * Starts false, so a new instance has the guide off until setOpenGuide(true) is called.
     */
    private boolean openGuide = false;
    private int guideTrans;
    private int guideMethod;
    /**
     * The three offsets start at zero, and guideTrans and guideMethod get Java's int default of 0,
     * so an untouched instance reports all zeros.
     */
    private float gnssParamX = 0;
    private float gnssParamY = 0;
    private float gnssParamH = 0;

    public boolean isOpenGuide() {
        return openGuide;
    }

    public void setOpenGuide(boolean openGuide) {
        this.openGuide = openGuide;
    }

    public int getGuideTrans() {
        return guideTrans;
    }

    public void setGuideTrans(int guideTrans) {
        this.guideTrans = guideTrans;
    }

    public int getGuideMethod() {
        return guideMethod;
    }

    public void setGuideMethod(int guideMethod) {
        this.guideMethod = guideMethod;
    }

    public float getGnssParamX() {
        return gnssParamX;
    }

    public void setGnssParamX(float gnssParamX) {
        this.gnssParamX = gnssParamX;
    }

    public float getGnssParamY() {
        return gnssParamY;
    }

    public void setGnssParamY(float gnssParamY) {
        this.gnssParamY = gnssParamY;
    }

    public float getGnssParamH() {
        return gnssParamH;
    }

    public void setGnssParamH(float gnssParamH) {
        this.gnssParamH = gnssParamH;
    }
}
