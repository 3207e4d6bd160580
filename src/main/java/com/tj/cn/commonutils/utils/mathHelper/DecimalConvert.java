/*
 * Formats a double with a DecimalFormat pattern, fixed US symbols and half-up rounding.
 */
package com.tj.cn.commonutils.utils.mathHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 数字格式化，小数点为 '.'、无千分位、四舍五入，结果可再解析为数字
 */
public class DecimalConvert {

    /**
     * @param pattern 如 "0"、"0.00"，例如 12.3456 按 "0.00" 得 "12.35"
     */
    public static String numberFormat(double value, String pattern) {
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        // HALF_UP replaces DecimalFormat's default HALF_EVEN, so 0.125 with "0.00" gives "0.13"
        // rather than "0.12".
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }
}
