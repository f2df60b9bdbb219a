// Stand-in for GroMore's com.bytedance.msdk.api.TTSettingConfigCallback.
package com.bytedance.msdk.api;

public interface TTSettingConfigCallback {
    void configLoad();
}
