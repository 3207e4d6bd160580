/*
 * Mutable 2D point whose public X and Y can be set directly or through the accessors.
 */
package com.tj.cn.commonutils.track.base.module;

/**
 * 平面点，地图中 X 为东、Y 为北
 */
public class Point2D {
    public double X;
    public double Y;

    public Point2D() {
        this(0, 0);
    }

    public Point2D(double x, double y) {
        this.X = x;
        this.Y = y;
    }

    public double getX() {
        return X;
    }

    public void setX(double x) {
        this.X = x;
    }

    public double getY() {
        return Y;
    }

    public void setY(double y) {
        this.Y = y;
    }

    /**
     * Builds a fresh point instead of calling super.clone, so no CloneNotSupportedException can
     * arise.
     */
    @Override
    public Point2D clone() {
        return new Point2D(X, Y);
    }
}
