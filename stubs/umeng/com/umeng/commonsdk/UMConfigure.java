// Stand-in for Umeng's UMConfigure (com.umeng.umsdk:common): the served SDK's classes fail bytecode
// verification on the JVM that runs the tests, so this keeps the app's init call and reaches no service.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
