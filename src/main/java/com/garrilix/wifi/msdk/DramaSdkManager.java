/*
 * Lazily creates one shared manager that starts the drama SDK and hands out its widgets. init
 * first starts AppLog with the drama app id, then builds the DPSdk config with
 * needInitAppLog(false) so the SDK does not start AppLog itself. createDrawWidget goes through
 * DPSdk.factory(), so it relies on init having been run.
 */
package com.garrilix.wifi.msdk;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.garrilix.AppApplication;

public final class DramaSdkManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    public volatile static DramaSdkManager instance = null;

    public static DramaSdkManager getInstance() {
        if (instance == null) {
            synchronized (DramaSdkManager.class) {
                if (instance == null) {
                    instance = new DramaSdkManager();
                }
            }
        }
        return instance;
    }

    public IDPWidget createDrawWidget(DPWidgetDrawParams params) {
        return getWidgetFactory().createDraw(params);
    }

    public void init(Context context) {
        InitConfig appLogConfig =
                new InitConfig(AdConstants.getDramaAppId(), "WiFi聚宝盆");
        appLogConfig.setUriConfig(0);
        appLogConfig.setAbEnable(false);
        appLogConfig.setAutoStart(true);

        // AppLog has to be running before DPSdk.init, because the config below tells the SDK not
        // to initialize AppLog on its own.
        AppLog.init(context, appLogConfig);

        DPSdkConfig config = new DPSdkConfig.Builder()
                .debug(AppApplication.isDebugMode())
                .needInitAppLog(false)
                .partner(AdConstants.getPartnerName())
                .secureKey(AdConstants.getSecureKey())
                .appId(AdConstants.getDramaAppId())
                .initListener(new DPSdkConfig.InitListener() {
                    @Override
                    public void onInitComplete(boolean result) {
                        Log.e("DPSdk", "init result = " + result);
                    }
                })
                .build();
        DPSdk.init(context, config);
    }

    public final IDPWidgetFactory getWidgetFactory() {
        return DPSdk.factory();
    }

}
