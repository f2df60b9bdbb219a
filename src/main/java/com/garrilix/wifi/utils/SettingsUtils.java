/*
 * Reports whether notifications are enabled for the app through NotificationManagerCompat, giving
 * false when the application context is not available.
 */
package com.garrilix.wifi.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.garrilix.AppApplication;

/**
 * System settings of the app.
 */
public class SettingsUtils {

    // 通知已开启时无需再提醒开启
    public static boolean isNoRemindEnabled() {
        Context context = AppApplication.getAppContext();
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
