/*
 * Answers battery level, scale and charging state by fetching the sticky battery broadcast again
 * on each call. Without that broadcast it falls back to 0, 100 and not charging.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Reads the sticky ACTION_BATTERY_CHANGED broadcast.
 */
public class BatteryUtils {

    /** The current battery level (EXTRA_LEVEL, out of {@link #getMaxBatteryLevel}). */
    public static int getBatteryLevel(Context context) {
        Intent status = batteryStatus(context);
        return status == null ? 0 : status.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
    }

    /** The full-battery level (EXTRA_SCALE), usually 100. */
    public static int getMaxBatteryLevel(Context context) {
        Intent status = batteryStatus(context);
        return status == null ? 100 : status.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    public static boolean isCharging(Context context) {
        Intent status = batteryStatus(context);
        if (status == null) {
            return false;
        }
        int state = status.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // A full battery still reports as charging here, so the check stays true once charging has
        // finished.
        return state == BatteryManager.BATTERY_STATUS_CHARGING || state == BatteryManager.BATTERY_STATUS_FULL;
    }

    private static Intent batteryStatus(Context context) {
        // A null receiver registers nothing and only returns the last sticky
        // ACTION_BATTERY_CHANGED intent, or null if there is none.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
}
