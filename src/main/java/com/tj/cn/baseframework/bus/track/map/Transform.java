/*
 * Static helpers between world (east, north) and map pixels. World-to-map delegates to
 * Map.getPixelPoint; map-to-world offsets from the map's left-top corner.
 */
package com.tj.cn.baseframework.bus.track.map;

import android.graphics.PointF;

import com.tj.cn.commonutils.track.base.module.Point2D;

/**
 * 世界坐标(X东,Y北)与地图像素坐标之间的转换，以地图左上角和像素大小为准
 */
public class Transform {

    public static PointF WorldtoMap(Point2D point, Map map) {
        return WorldtoMap(point.getX(), point.getY(), map);
    }

    public static PointF WorldtoMap(double x, double y, Map map) {
        float[] p = map.getPixelPoint(new float[2], x, y);
        return new PointF(p[0], p[1]);
    }

    public static Point2D MapToWorld(PointF p, Map map) {
        Point2D leftTop = map.getLeftTop();
        // Pixel y grows downward while north grows upward, hence the subtraction. Left-top (100,
        // 200), pixel size 0.5 and pixel (10, 4) give (105, 198).
        return new Point2D(leftTop.getX() + p.x * map.getPixelSize(),
                leftTop.getY() - p.y * map.getPixelSize());
    }
}
