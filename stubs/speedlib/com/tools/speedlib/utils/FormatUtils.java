// Stand-in for the speedlib speed-test library (com.tools.speedlib, not served): speed formatting.
package com.tools.speedlib.utils;

import java.util.Locale;

public final class FormatUtils {

    private FormatUtils() {
    }

    /** Formats bytes per second as {number, unit}, the unit "KB/s" below 1 MB/s, "MB/s" above. */
    public static String[] formatSpeed(long bytesPerSecond) {
        if (bytesPerSecond < 1024 * 1024) {
            return new String[]{String.format(Locale.US, "%.2f", bytesPerSecond / 1024f), "KB/s"};
        }
        return new String[]{String.format(Locale.US, "%.2f", bytesPerSecond / (1024f * 1024f)), "MB/s"};
    }
}
