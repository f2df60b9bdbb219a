/*
 * Package helpers. isAppInstalled asks PackageManager for the package and turns a not-found error
 * into false. openAppWithUrl sends a VIEW intent for the url, limited to one package.
 */
package com.garrilix.wifi.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class ApkUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the url in the given app; nothing happens when the app cannot handle it. */
    public static void openAppWithUrl(Context context, String packageName, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // setPackage restricts the intent to that app, so no chooser appears and no other app
        // receives the url.
        intent.setPackage(packageName);
        // NEW_TASK is required when the context is not an activity, for example an application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e("ApkUtils", "no activity in " + packageName + " for " + url);
        }
    }
}
