package com.garrilix.wifi.utils;

import java.util.Locale;

public class MoneyFormatUtils {

    /** A money amount with six decimals, so that increments of 0.000003 show. */
    public static String format(double money) {
        return String.format(Locale.US, "%.6f", money);
    }
}
