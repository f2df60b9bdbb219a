package com.garrilix.wifi.used.time;

import android.content.Context;

/**
 * Packages left out of per-app lists: this app itself and packages with nothing to launch (system
 * components, whose traffic is counted under the system entry).
 */
public class IgnoreListUtils {

    public static boolean isIgnored(Context context, String packageName) {
        return context.getPackageName().equals(packageName)
                || context.getPackageManager().getLaunchIntentForPackage(packageName) == null;
    }
}
