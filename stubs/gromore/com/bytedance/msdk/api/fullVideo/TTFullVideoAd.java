// Stand-in for GroMore's com.bytedance.msdk.api.fullVideo.TTFullVideoAd: a load reports loaded
// and cached; a show reports show, complete and close, all on the main thread.
package com.bytedance.msdk.api.fullVideo;

import android.app.Activity;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.base.TTLoadBase;

public class TTFullVideoAd extends TTLoadBase {

    public TTFullVideoAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadFullAd(AdSlot adSlot, TTFullVideoAdLoadCallback callback) {
        serve();
        post(callback::onFullVideoAdLoad);
        post(callback::onFullVideoCached);
    }

    public void showFullAd(Activity activity, TTFullVideoAdListener listener) {
        post(listener::onFullVideoAdShow);
        post(listener::onVideoComplete);
        post(listener::onFullVideoAdClosed);
    }
}
