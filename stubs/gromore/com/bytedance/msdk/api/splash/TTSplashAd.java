// Stand-in for GroMore's com.bytedance.msdk.api.splash.TTSplashAd: a load reports success; showAd
// puts nothing into the container and reports show then dismiss, on the main thread.
package com.bytedance.msdk.api.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.base.TTLoadBase;

public class TTSplashAd extends TTLoadBase {
    private TTSplashAdListener listener;

    public TTSplashAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setTTAdSplashListener(TTSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdSlot adSlot, PangleNetworkRequestInfo requestInfo, TTSplashAdLoadCallback callback, int timeoutMs) {
        serve();
        post(callback::onSplashAdLoadSuccess);
    }

    public void showAd(ViewGroup container) {
        final TTSplashAdListener l = listener;
        if (l == null) {
            return;
        }
        post(l::onAdShow);
        post(l::onAdDismiss);
    }
}
