/*
 * Converts a GNSS latitude, longitude and height to plane north, east and height in one static
 * call. The ellipsoid and projection constants are fixed when the class loads, so init does
 * nothing and conversions may run before it. BLHtoxyh projects the position with series
 * expansions. It then adds the height anomaly, subtracts the antenna height and applies the
 * caller's corrections.
 */
package com.tj.cn.commonutils.coord;

import android.content.Context;

import com.tj.cn.commonutils.coord.oberver.CoordObserverType;
import com.tj.cn.commonutils.utils.Config;

/**
 * 经纬度转平面坐标：CGCS2000 椭球，高斯-克吕格投影（横轴墨卡托，比例因子 1），
 * 中央经线与东向加常数取 Config 的默认值（108°E，500000 米）。
 */
public class Convertor {
    // CGCS2000 椭球
    private static final double A = 6378137.0;
    private static final double F = 1 / 298.257222101;
    /**
     * First eccentricity squared, derived from the flattening; EP2 below is the second
     * eccentricity squared, and the series terms use both.
     */
    private static final double E2 = F * (2 - F);
    private static final double EP2 = E2 / (1 - E2);

    /**
     * Parsed once at class load; a non-numeric config default would throw here and leave the class
     * failing to initialise.
     */
    private static final double centerMeridian = Double.parseDouble(Config.DEFAULT_PROJ_CENTER);
    private static final double constantY = Double.parseDouble(Config.DEFAULT_PROJ_CONSTANT_Y);

    //投影参数固定为默认值，类加载时已设好，无需准备（BoardServer 可能先于 init 开始转换）
    public static void init(Context context) {
    }

    /**
     * @param lat           纬度（十进制度）
     * @param lng           经度（十进制度）
     * @param alt           GGA 海拔高
     * @param gpsQuality    定位质量（不影响结果）
     * @param heightAnomaly 高程异常，海拔高系统时为 0
     * @param antennaHeight 天线高，从高程中减去
     * @param azimuth       航向（不影响结果）
     * @param dX            北向修正
     * @param dY            东向修正
     * @param dZ            高程修正
     * @param timestamp     时间戳（不影响结果）
     * @param type          天线（不影响结果）
     * @return {x 北, y 东, h}
     */
    public static double[] BLHtoxyh(double lat, double lng, double alt, int gpsQuality, double heightAnomaly,
                                    double antennaHeight, float azimuth, double dX, double dY, double dZ,
                                    long timestamp, CoordObserverType type) {
        double b = Math.toRadians(lat);
        // Longitude difference from the central meridian, so a point on that meridian gives a = 0
        // and y equals constantY exactly.
        double l = Math.toRadians(lng - centerMeridian);
        double sinB = Math.sin(b);
        double cosB = Math.cos(b);
        double n = A / Math.sqrt(1 - E2 * sinB * sinB);
        double t = Math.tan(b) * Math.tan(b);
        double c = EP2 * cosB * cosB;
        double a = l * cosB;
        double e4 = E2 * E2;
        double e6 = e4 * E2;
        // 子午线弧长
        double m = A * ((1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * b
                - (3 * E2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * b)
                + (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * b)
                - (35 * e6 / 3072) * Math.sin(6 * b));
        double a2 = a * a;
        double x = m + n * Math.tan(b) * (a2 / 2
                + (5 - t + 9 * c + 4 * c * c) * a2 * a2 / 24
                + (61 - 58 * t + t * t + 600 * c - 330 * EP2) * a2 * a2 * a2 / 720);
        double y = n * (a + (1 - t + c) * a2 * a / 6
                + (5 - 18 * t + t * t + 72 * c - 58 * EP2) * a2 * a2 * a / 120) + constantY;
        // Worked example: alt 100, anomaly 0 and antenna 2 give h = 98 before dZ is added.
        double h = alt + heightAnomaly - antennaHeight;
        return new double[]{x + dX, y + dY, h + dZ};
    }
}
