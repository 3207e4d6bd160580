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
            assertEquals("3", DecimalConvert.numberFormat(2.5, "0"));
            assertEquals("1234567.891", DecimalConvert.numberFormat(1234567.891, "0.000"));
            assertEquals("0.50", DecimalConvert.numberFormat(0.5f, "0.00"));
            assertEquals("30.12345679", DecimalConvert.numberFormat(30.123456789, "0.00000000"));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
