// Stand-in for the ByteDance content SDK's com.bytedance.sdk.dp.DPSdk: records the init, reports
// it complete on the main thread, and hands out the widget factory.
package com.bytedance.sdk.dp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DPSdk {
    private static DPSdkConfig sdkConfig;
    private static final IDPWidgetFactory FACTORY = DPDrawWidget::new;

    public static void init(Context context, DPSdkConfig config) {
        sdkConfig = config;
        final DPSdkConfig.InitListener listener = config.initListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitComplete(true));
        }
    }

    public static IDPWidgetFactory factory() {
        return FACTORY;
    }
}
