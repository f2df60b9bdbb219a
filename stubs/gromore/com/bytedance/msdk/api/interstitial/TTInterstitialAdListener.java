// Stand-in for GroMore's com.bytedance.msdk.api.interstitial.TTInterstitialAdListener.
package com.bytedance.msdk.api.interstitial;

/**
 * The stubs call only show and closed; click, opened and left-application never fire, unlike the
 * SDK.
 */
public interface TTInterstitialAdListener {
    void onInterstitialAdClick();

    void onInterstitialClosed();

    void onInterstitialShow();

    void onAdOpened();

    void onAdLeftApplication();
}
