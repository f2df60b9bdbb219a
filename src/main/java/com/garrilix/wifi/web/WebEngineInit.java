package com.garrilix.wifi.web;

import android.content.Context;

import com.garrilix.AppApplication;
import com.garrilix.wifi.utils.LogUtils;
import com.tencent.smtt.export.external.TbsCoreSettings;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

/**
 * Starts the Tencent X5 web engine for the process. Until (or unless) the X5 core is ready,
 * its WebView runs on the system WebView.
 */
public class WebEngineInit {
    private static final String TAG = "WebEngineInit";

    public static void init() {
        Context context = AppApplication.getAppContext();
        if (context == null) {
            return;
        }
        // 首次初始化优化，减少内核加载耗时
        HashMap<String, Object> settings = new HashMap<>();
        settings.put(TbsCoreSettings.TBS_SETTINGS_USE_SPEEDY_CLASSLOADER, true);
        settings.put(TbsCoreSettings.TBS_SETTINGS_USE_DEXLOADER_SERVICE, true);
        QbSdk.initTbsSettings(settings);
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                LogUtils.d(TAG, "x5 onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                LogUtils.d(TAG, "x5 onViewInitFinished isX5Core = " + isX5Core);
            }
        });
    }
}
