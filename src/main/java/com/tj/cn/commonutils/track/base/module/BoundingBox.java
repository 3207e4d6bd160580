/*
 * Axis-aligned box used for inclusive point tests and for size and centre queries.
 */
package com.tj.cn.commonutils.track.base.module;

/**
 * 矩形范围，两个角点按大小归正，边界包含在内
 */
public class BoundingBox {
    private double minX;
    private double minY;
    private double maxX;
    private double maxY;

    public BoundingBox(Point2D a, Point2D b) {
        this(a.X, a.Y, b.X, b.Y);
    }

    /**
     * Parameters are sorted per axis, so passing (5, 0, 1, 3) stores minX 1, maxX 5, minY 0 and
     * maxY 3.
     */
    public BoundingBox(double minX, double minY, double maxX, double maxY) {
        this.minX = Math.min(minX, maxX);
        this.minY = Math.min(minY, maxY);
        this.maxX = Math.max(minX, maxX);
        this.maxY = Math.max(minY, maxY);
    }

    public boolean Contains(Point2D p) {
        return p.X >= minX && p.X <= maxX && p.Y >= minY && p.Y <= maxY;
    }

    public double getWidth() {
        return maxX - minX;
    }

    public double getHeight() {
        return maxY - minY;
    }

    /**
     * Returns a new point at the midpoint of each axis.
     */
    public Point2D GetCentenid() {
        return new Point2D((minX + maxX) / 2, (minY + maxY) / 2);
    }
}
