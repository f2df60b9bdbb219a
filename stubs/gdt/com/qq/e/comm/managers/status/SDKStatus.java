// Stand-in for the GDT (Tencent Youlianghui) SDK's com.qq.e.comm.managers.status.SDKStatus. No GDT
// SDK is integrated here, so its version is empty.
package com.qq.e.comm.managers.status;

public class SDKStatus {
    public static String getIntegrationSDKVersion() {
        return "";
    }
}
