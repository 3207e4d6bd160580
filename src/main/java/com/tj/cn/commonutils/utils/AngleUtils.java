/*
 * Rotates a 2D vector by an angle given in degrees.
 */
package com.tj.cn.commonutils.utils;

/**
 * 角度工具
 */
public class AngleUtils {

    /**
     * 二维旋转：x' = x·cosθ − y·sinθ，y' = x·sinθ + y·cosθ。
     * 传入 {东差, 北差} 与航向（北起顺时针）时，结果为 {右(+)/左(−), 前(+)/后(−)}。
     *
     * @param dir 1 正向旋转，-1 反向旋转
     */
    public static double[] rotationMatrix2D(double[] v, double angle, int dir) {
        // Any negative dir reverses the rotation; any other value, including 0, keeps it forward.
        // For example, v {1, 0} with angle 90 and dir 1 gives {0, 1}.
        double rad = Math.toRadians(angle) * (dir < 0 ? -1 : 1);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        return new double[]{v[0] * cos - v[1] * sin, v[0] * sin + v[1] * cos};
    }
}
