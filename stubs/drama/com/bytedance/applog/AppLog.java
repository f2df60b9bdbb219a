// Stand-in for ByteDance AppLog's com.bytedance.applog.AppLog: records the init; nothing is sent.
package com.bytedance.applog;

import android.content.Context;

public class AppLog {
    private static InitConfig initConfig;

    public static void init(Context context, InitConfig config) {
        initConfig = config;
    }
}
