/*
 * Contract for drawing the pile machine onto a map canvas at a given offset, rotation and scale.
 */
package com.tj.cn.commonutils.track.base.base;

import android.graphics.Canvas;

/**
 * 地图上绘制的桩机
 */
public interface IDrawCar {
    /**
     * @param cx    相对地图左上角的 X 距离
     * @param cy    相对地图左上角的 Y 距离
     * @param angle 旋转角（度）
     * @param scale 每像素的距离
     */
    void drawRollingCar(Canvas canvas, double cx, double cy, float angle, float scale);

    void updateModel();
}
