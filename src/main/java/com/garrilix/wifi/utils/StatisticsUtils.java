/*
 * Holds one eagerly created instance whose onEvent forwards an event id straight to Umeng's
 * MobclickAgent, with no attributes or counting of its own.
 */
package com.garrilix.wifi.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Custom analytics events, sent to Umeng.
 */
public class StatisticsUtils {
    private static final StatisticsUtils instance = new StatisticsUtils();

    public static StatisticsUtils getInstance() {
        return instance;
    }

    public void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
