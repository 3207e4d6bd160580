/*
 * Lays out staggered drop points inside a polygon and hands each one to a callback as soon as it
 * is found, keeping no list. The polygon's bounding box sets the grid range. Each candidate is
 * tested with a ray-casting point-in-polygon check before it is reported.
 */
package com.tj.cn.commonutils.scan;

import com.tj.cn.commonutils.track.base.module.Point2D;

/**
 * 在多边形桩区内按梅花形布点
 */
public class DropPointManager {

    public interface ITellDropPoint {
        /**
         * @param row      行号，从 1 起，只数有点的行
         * @param sequence 行内序号，从 1 起
         * @param x        北坐标
         * @param y        东坐标
         */
        void notifyDrop(int row, int sequence, double x, double y);
    }

    /**
     * 同步布点：行沿 X 每 dv 一行，行内沿 Y 每 dh 一点，偶数行错开 dh/2，只报多边形内的点。
     * 间距不大于 0 时抛 IllegalArgumentException。
     */
    public static void dropProcessPlum(Point2D[] polygon, float dh, float dv, ITellDropPoint callback) {
        if (dh <= 0 || dv <= 0) {
            throw new IllegalArgumentException("间距必须大于0");
        }
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (Point2D p : polygon) {
            minX = Math.min(minX, p.X);
            maxX = Math.max(maxX, p.X);
            minY = Math.min(minY, p.Y);
            maxY = Math.max(maxY, p.Y);
        }
        // Counts only rows that yield at least one inside point, so a grid line that misses the
        // polygon does not advance the row number.
        int row = 0;
        for (int i = 0; minX + i * (double) dv <= maxX; i++) {
            double x = minX + i * (double) dv;
            // Odd grid indices shift by half a spacing: with dh 2, the rows at i = 0, 1 and 2
            // start at minY, minY + 1 and minY.
            double offset = (i % 2 == 1) ? dh / 2.0 : 0;
            int sequence = 0;
            for (int j = 0; minY + offset + j * (double) dh <= maxY; j++) {
                double y = minY + offset + j * (double) dh;
                if (!inPolygon(polygon, x, y)) {
                    continue;
                }
                if (sequence == 0) {
                    row++;
                }
                sequence++;
                callback.notifyDrop(row, sequence, x, y);
            }
        }
    }

    // 射线法
    private static boolean inPolygon(Point2D[] polygon, double x, double y) {
        boolean inside = false;
        for (int i = 0, j = polygon.length - 1; i < polygon.length; j = i++) {
            Point2D a = polygon[i];
            Point2D b = polygon[j];
            // An edge counts only when it straddles y strictly, one end above and one not; this
            // also keeps b.Y - a.Y from being zero in the division.
            if ((a.Y > y) != (b.Y > y)
                    && x < (b.X - a.X) * (y - a.Y) / (b.Y - a.Y) + a.X) {
                inside = !inside;
            }
        }
        return inside;
    }
}
