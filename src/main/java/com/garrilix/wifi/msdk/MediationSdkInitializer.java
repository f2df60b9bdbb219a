/*
 * Starts the mediation ad SDK and skips later calls once the static sInit flag is set. buildConfig
 * assembles the TTAdConfig from the AdConstants app id and fixed Pangle options, with debug
 * logging following AppApplication.isDebug.
 */
package com.garrilix.wifi.msdk;

import android.content.Context;
import android.util.Log;

import com.bytedance.msdk.api.TTAdConfig;
import com.bytedance.msdk.api.TTAdsSdk;
import com.garrilix.AppApplication;

public class MediationSdkInitializer {

    /**
     * Set only after TTAdsSdk.initialize returns, so if initialize throws the flag stays false and
     * a later call tries again.
     */
    public static boolean sInit;

    public static void init(Context context) {
        doInit(context);
    }

    public static void doInit(Context context) {
        Log.d("TTMediationSDK", "doInit.......sInit="+sInit);
        if (!sInit) {
            Log.d("TTMediationSDK", "doInit.......");
            TTAdsSdk.initialize(context, buildConfig());
            sInit=true;
        }
    }

    public static TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(AdConstants.getAppId())
                .appName("WiFi聚宝盆")
                .openAdnTest(false)
                .isPanglePaid(false)
                .openDebugLog(AppApplication.isDebug)
                .usePangleTextureView(true)
                .setPangleTitleBarTheme(1)
                .allowPangleShowNotify(true)
                .allowPangleShowPageWhenScreenLock(false)
                .setPangleDirectDownloadNetworkType(4, 3)
                .needPangleClearTaskReset()
                .build();
    }


}
