/*
 * Turns NMEA text fields into numbers: times become UTC epoch milliseconds, coordinates become
 * signed decimal degrees, altitude becomes metres and speed becomes km/h. Both time methods use
 * dayMillis, which turns hhmmss.sss into milliseconds since midnight. Only parseNmeaInt and
 * parseNmeaFloat map a null or empty field to 0; the other methods parse directly and throw on
 * empty or malformed text.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * NMEA 字段转换
 */
public class BoardParserUtil {

    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * hhmmss.sss (UTC) 转毫秒时间戳；NMEA时间不带日期，取离当前时刻最近的那一天
     */
    public long parseNmeaTime(String time) {
        long now = System.currentTimeMillis();
        // now - now % DAY is today's UTC midnight. Example: at 23:59:50 UTC a time of 000005.00
        // first lands almost 24 h back, is more than 12 h behind now, and moves forward one day.
        long timestamp = now - now % DAY + dayMillis(time);
        if (timestamp > now + DAY / 2) {
            timestamp -= DAY;
        } else if (timestamp < now - DAY / 2) {
            timestamp += DAY;
        }
        return timestamp;
    }

    /**
     * RMC 日期 ddmmyy 与时间 hhmmss.sss (UTC) 转毫秒时间戳
     */
    public long parseRmcDate(String date, String time) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear zeroes hour, minute, second and millisecond, so only dayMillis adds the time of
        // day.
        calendar.clear();
        // The two-digit year maps to 2000-2099 and Calendar months are zero-based, so 150324 gives
        // 15 March 2024.
        calendar.set(2000 + Integer.parseInt(date.substring(4, 6))
                , Integer.parseInt(date.substring(2, 4)) - 1
                , Integer.parseInt(date.substring(0, 2)));
        return calendar.getTimeInMillis() + dayMillis(time);
    }

    private long dayMillis(String time) {
        int hour = Integer.parseInt(time.substring(0, 2));
        int minute = Integer.parseInt(time.substring(2, 4));
        double second = Double.parseDouble(time.substring(4));
        // Example: 123519.50 gives (12*3600 + 35*60) * 1000 + 19500 = 45319500 ms.
        return (hour * 3600L + minute * 60L) * 1000L + Math.round(second * 1000);
    }

    public int parseNmeaInt(String value) {
        if (value == null || value.isEmpty()) {
            return 0;
        }
        return Integer.parseInt(value);
    }

    public float parseNmeaFloat(String value) {
        if (value == null || value.isEmpty()) {
            return 0;
        }
        return Float.parseFloat(value);
    }

    /**
     * ddmm.mmmm 转度，南纬为负
     */
    public double parseNmeaLatitude(String value, String hemisphere) {
        return toDegrees(value, 2, "S".equals(hemisphere));
    }

    /**
     * dddmm.mmmm 转度，西经为负
     */
    public double parseNmeaLongitude(String value, String hemisphere) {
        return toDegrees(value, 3, "W".equals(hemisphere));
    }

    private double toDegrees(String value, int degreeDigits, boolean negative) {
        // Example: 4807.038 with two degree digits gives 48 + 7.038/60 = 48.1173.
        double degrees = Integer.parseInt(value.substring(0, degreeDigits))
                + Double.parseDouble(value.substring(degreeDigits)) / 60.0;
        return negative ? -degrees : degrees;
    }

    /**
     * 高程转米，单位 M 或 F（英尺）
     */
    public double parseNmeaAlt(String value, String unit) {
        double alt = Double.parseDouble(value);
        if ("F".equals(unit)) {
            alt = alt * 0.3048;
        }
        return alt;
    }

    /**
     * 速度转 km/h，单位 K (km/h) 或 N (节)
     */
    public float parseNmeaSpeed(String value, String unit) {
        float speed = Float.parseFloat(value);
        if ("N".equals(unit)) {
            // Any unit other than N, including null, is taken as km/h.
            speed = speed * 1.852f;
        }
        return speed;
    }
}
