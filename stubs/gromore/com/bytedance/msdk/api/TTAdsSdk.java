// Stand-in for GroMore's com.bytedance.msdk.api.TTAdsSdk: records the init and starts the
// (local) mediation config load.
package com.bytedance.msdk.api;

import android.content.Context;

public class TTAdsSdk {
    private static TTAdConfig adConfig;

    public static void initialize(Context context, TTAdConfig config) {
        adConfig = config;
        TTMediationAdSdk.loadConfig();
    }
}
