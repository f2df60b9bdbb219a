package com.garrilix.wifi.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberUtils {
    /** Gold coins worth one yuan. */
    public static final int GOLD_PER_YUAN = 10000;

    /** Parses an int such as a gold count; text that is not an int gives 0. */
    public static int parseInt(String text) {
        return parseInt(text, 0);
    }

    /** Parses an int; null or text that is not an int gives defaultValue. */
    public static int parseInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Parses a float such as a speed value; null or text that is not a number gives 0. */
    public static float toFloat(String text) {
        if (text == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** The money in yuan that a gold count is worth, with two decimals (10000 gold is "1.00"). */
    public static String goldToMoney(int gold) {
        return BigDecimal.valueOf(gold)
                .divide(BigDecimal.valueOf(GOLD_PER_YUAN), 2, RoundingMode.DOWN)
                .toPlainString();
    }

    /** A gold amount as text, with at most two decimals and no trailing zeros (2.50 is "2.5"). */
    public static String formatNumber(double value) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
