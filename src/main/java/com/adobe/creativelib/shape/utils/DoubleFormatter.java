package com.adobe.creativelib.shape.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Locale-independent number formatting for SVG path data: rounds to a fixed number of
 * fraction digits and drops trailing zeros, so 3 is written "3" and 2.50 "2.5".
 */
public class DoubleFormatter {

    private static final int DEFAULT_PRECISION = 1;

    public static String format(float value) {
        return format(value, DEFAULT_PRECISION);
    }

    public static String format(float value, int precision) {
        BigDecimal rounded = new BigDecimal(value).setScale(precision, RoundingMode.HALF_UP);
        return rounded.signum() == 0 ? "0" : rounded.stripTrailingZeros().toPlainString();
    }
}
