package com.garrilix.wifi.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class OverlayPermissionUtils {

    /** Whether the app may draw over other apps (always allowed before API 23). */
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }
}
