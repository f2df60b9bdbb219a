package com.garrilix.wifi.utils;

import android.os.Build;

public class DeviceUtils {

    /** The Android release, e.g. "8.1.0". */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Whether the ROM has its own overlay-permission manager (vivo, OPPO). */
    public static boolean isSpecialRom() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) || "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
