// Stand-in for GroMore's com.bytedance.msdk.api.reward.TTRewardAd: a load reports loaded and
// cached; a show reports show, complete, the verified reward named in the slot, then close, all on
// the main thread.
package com.bytedance.msdk.api.reward;

import android.app.Activity;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.base.TTLoadBase;

public class TTRewardAd extends TTLoadBase {
    private AdSlot adSlot;

    public TTRewardAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadRewardAd(AdSlot adSlot, TTRewardedAdLoadCallback callback) {
        this.adSlot = adSlot;
        serve();
        post(callback::onRewardVideoAdLoad);
        post(callback::onRewardVideoCached);
    }

    public void showRewardAd(Activity activity, TTRewardedAdListener listener) {
        final String name = adSlot.getRewardName();
        final float amount = adSlot.getRewardAmount();
        final RewardItem item = new RewardItem() {
            @Override
            public boolean rewardVerify() {
                return true;
            }

            @Override
            public float getAmount() {
                return amount;
            }

            @Override
            public String getRewardName() {
                return name;
            }
        };
        post(listener::onRewardedAdShow);
        post(listener::onVideoComplete);
        post(() -> listener.onRewardVerify(item));
        post(listener::onRewardedAdClosed);
    }
}
