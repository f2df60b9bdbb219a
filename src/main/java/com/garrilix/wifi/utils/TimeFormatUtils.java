package com.garrilix.wifi.utils;

import java.util.Locale;

public class TimeFormatUtils {

    /** Countdown text for a remaining time in ms: "mm:ss", or "HH:mm:ss" from one hour up. */
    public static String formatCountdown(long millis) {
        long seconds = Math.max(0, millis / 1000);
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
