// Stand-in for GroMore's com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd: a load hands back
// as many feed ads as the slot asks for, on the main thread, each served as TTLoadBase tells.
package com.bytedance.msdk.api.nativeAd;

import android.app.Activity;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.base.TTLoadBase;

import java.util.ArrayList;
import java.util.List;

public class TTUnifiedNativeAd extends TTLoadBase {

    public TTUnifiedNativeAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(AdSlot adSlot, TTNativeAdLoadCallback callback) {
        final List<TTNativeAd> ads = new ArrayList<>();
        for (int i = 0; i < adSlot.getAdCount(); i++) {
            ads.add(new TTNativeAd(activity, adUnitId, adSlot));
        }
        post(() -> callback.onAdLoaded(ads));
    }
}
