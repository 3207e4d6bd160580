/*
 * Plain mutable holder of GNSS model settings: two integer choices and three float offsets. Each
 * field has a getter and a setter, and no value is checked.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

/**
 * GNSS天线到钻具模型点的设置，ConfigUtil.getGnssMoudleSet读取
 * method: 计算方式，trans: 转换方式，X/Y/H: 偏移量(米)
 */
public class GnssModelSet {
    /**
     * All fields start at zero until they are set, so an unset object reads as method 0, transform
     * 0 and no offset.
     */
    private int gnssModelMethod;
    private int gnssModelTrans;
    private float gnssModelX;
    private float gnssModelY;
    private float gnssModelH;

    public int getGnssModelMethod() {
        return gnssModelMethod;
    }

    public void setGnssModelMethod(int gnssModelMethod) {
        this.gnssModelMethod = gnssModelMethod;
    }

    public int getGnssModelTrans() {
        return gnssModelTrans;
    }

    public void setGnssModelTrans(int gnssModelTrans) {
        this.gnssModelTrans = gnssModelTrans;
    }

    public float getGnssModelX() {
        return gnssModelX;
    }

    public void setGnssModelX(float gnssModelX) {
        this.gnssModelX = gnssModelX;
    }

    public float getGnssModelY() {
        return gnssModelY;
    }

    public void setGnssModelY(float gnssModelY) {
        this.gnssModelY = gnssModelY;
    }

    public float getGnssModelH() {
        return gnssModelH;
    }

    public void setGnssModelH(float gnssModelH) {
        this.gnssModelH = gnssModelH;
    }
}
