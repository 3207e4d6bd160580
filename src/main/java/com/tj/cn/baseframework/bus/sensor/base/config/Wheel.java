/*
 * Holder of four float vehicle dimensions that exposes setters only and stores each value as
 * given.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

/**
 * 车体尺寸，ConfigUtil.getWheel读取(米)
 * len: 轮距，ground: 离地高度，left/right: 左右侧长度
 */
public class Wheel {
    private float len;
    private float ground;
    private float left;
    private float right;

    public void setLen(float len) {
        this.len = len;
    }

    public void setGround(float ground) {
        this.ground = ground;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setRight(float right) {
        this.right = right;
    }
}
