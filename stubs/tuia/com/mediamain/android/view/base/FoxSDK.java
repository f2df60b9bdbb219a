// Stand-in for the TuiA (Fox) ad SDK's com.mediamain.android.view.base.FoxSDK: records the init.
package com.mediamain.android.view.base;

import android.app.Application;

public class FoxSDK {
    private static String appKey;
    private static String appSecret;

    public static void init(Application application, String key, String secret) {
        appKey = key;
        appSecret = secret;
    }
}
