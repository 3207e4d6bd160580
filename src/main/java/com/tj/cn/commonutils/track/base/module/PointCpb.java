/*
 * Pair of public doubles set by the constructor and freely writable afterwards.
 */
package com.tj.cn.commonutils.track.base.module;

/**
 * 换管判断用的状态向量
 */
public class PointCpb {
    public double x;
    public double y;

    public PointCpb(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
