// Stand-in for GroMore's com.bytedance.msdk.api.interstitial.TTInterstitialAdLoadCallback.
package com.bytedance.msdk.api.interstitial;

import com.bytedance.msdk.api.AdError;

/**
 * Stubbed loads always succeed, so onInterstitialLoadFail never fires, unlike the SDK.
 */
public interface TTInterstitialAdLoadCallback {
    void onInterstitialLoad();

    void onInterstitialLoadFail(AdError adError);
}
