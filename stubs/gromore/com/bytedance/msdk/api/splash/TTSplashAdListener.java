// Stand-in for GroMore's com.bytedance.msdk.api.splash.TTSplashAdListener.
package com.bytedance.msdk.api.splash;

/**
 * The stubs never call clicked or skip, unlike the SDK.
 */
public interface TTSplashAdListener {
    void onAdClicked();

    void onAdDismiss();

    void onAdShow();

    void onAdSkip();
}
