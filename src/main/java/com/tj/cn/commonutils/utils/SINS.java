/*
 * Moves a GNSS antenna position to another body-fixed point: it rotates the lever arm from the
 * body frame into east-north-up and adds the result to the antenna position.
 */
package com.tj.cn.commonutils.utils;

/**
 * 杆臂补偿：由天线的东北天坐标和姿态求模组点的东北天坐标
 */
public class SINS {

    /**
     * 模组点 = 天线 + C_b^n · 杆臂。载体系 x 右、y 前、z 上；杆臂为天线指向模组点的向量。
     * C_b^n = Rz(−航向)·Rx(俯仰)·Ry(横滚)，航向北起顺时针。
     *
     * @param antEnu   天线 {E, N, U}
     * @param leverArm 杆臂 {x, y, z}（米）
     * @param att      {绕 x 倾角°, 绕 y 倾角°, 航向°}
     * @return 模组点 {E, N, U}
     */
    public static double[] An2Bn(double[] antEnu, double[] leverArm, double[] att) {
        double p = Math.toRadians(att[0]);
        double r = Math.toRadians(att[1]);
        // Heading is negated because it turns clockwise from north while Rz turns
        // counterclockwise; with zero tilts and heading 90, arm {0, 1, 0} maps to {1, 0, 0}, so
        // forward points east.
        double yaw = -Math.toRadians(att[2]);
        double[][] rz = {{Math.cos(yaw), -Math.sin(yaw), 0}, {Math.sin(yaw), Math.cos(yaw), 0}, {0, 0, 1}};
        double[][] rx = {{1, 0, 0}, {0, Math.cos(p), -Math.sin(p)}, {0, Math.sin(p), Math.cos(p)}};
        double[][] ry = {{Math.cos(r), 0, Math.sin(r)}, {0, 1, 0}, {-Math.sin(r), 0, Math.cos(r)}};
        double[] v = mul(rz, mul(rx, mul(ry, leverArm)));
        return new double[]{antEnu[0] + v[0], antEnu[1] + v[1], antEnu[2] + v[2]};
    }

    private static double[] mul(double[][] m, double[] v) {
        double[] out = new double[3];
        for (int i = 0; i < 3; i++) {
            out[i] = m[i][0] * v[0] + m[i][1] * v[1] + m[i][2] * v[2];
        }
        return out;
    }
}
