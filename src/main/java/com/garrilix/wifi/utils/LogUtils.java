/*
 * Thin pass-throughs to android.util.Log: each call logs at once with the given tag, with no level
 * filter or build check in between.
 */
package com.garrilix.wifi.utils;

import android.util.Log;

/**
 * The app's logger: one method per android.util.Log level.
 */
public class LogUtils {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
