// Stand-in for GroMore's com.bytedance.msdk.api.splash.TTSplashAdLoadCallback.
package com.bytedance.msdk.api.splash;

import com.bytedance.msdk.api.AdError;

/**
 * Stubbed loads always succeed and ignore the timeout, so fail and timeout never fire, unlike the
 * SDK.
 */
public interface TTSplashAdLoadCallback {
    void onSplashAdLoadSuccess();

    void onSplashAdLoadFail(AdError adError);

    void onAdLoadTimeout();
}
