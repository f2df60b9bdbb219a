// Stand-in for GroMore's com.bytedance.msdk.api.interstitial.TTInterstitialAd: a load reports
// loaded; a show reports show then close to the listener set beforehand, on the main thread.
package com.bytedance.msdk.api.interstitial;

import android.app.Activity;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.base.TTLoadBase;

public class TTInterstitialAd extends TTLoadBase {
    private TTInterstitialAdListener listener;

    public TTInterstitialAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(AdSlot adSlot, TTInterstitialAdLoadCallback callback) {
        serve();
        post(callback::onInterstitialLoad);
    }

    public void setTTAdInterstitialListener(TTInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        final TTInterstitialAdListener l = listener;
        if (l == null) {
            return;
        }
        post(l::onInterstitialShow);
        post(l::onInterstitialClosed);
    }
}
