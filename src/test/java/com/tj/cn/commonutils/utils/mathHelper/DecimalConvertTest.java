/*
 * Checks DecimalConvert.numberFormat under a German default locale. That locale would otherwise
 * write a comma as the decimal separator and dots between thousands.
 */
package com.tj.cn.commonutils.utils.mathHelper;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class DecimalConvertTest {

    // The output is parsed back with Double/Float.parseFloat, so it must not follow the locale.
    @Test
    public void roundsHalfUpWithDotAndNoGroupingInAnyLocale() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("12.35", DecimalConvert.numberFormat(12.3456, "0.00"));
            // 2.5 becomes 3, which shows half-up rounding; half-even rounding would give 2.
            assertEquals("3", DecimalConvert.numberFormat(2.5, "0"));
            assertEquals("1234567.891", DecimalConvert.numberFormat(1234567.891, "0.000"));
        } finally {
            // Restores the saved locale so later tests in the same JVM do not run under GERMANY.
            Locale.setDefault(saved);
        }
    }
}
