// Stand-in for GroMore's com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback.
package com.bytedance.msdk.api.reward;

import com.bytedance.msdk.api.AdError;

/**
 * Stubbed loads always succeed, so onRewardVideoLoadFail never fires, unlike the SDK.
 */
public interface TTRewardedAdLoadCallback {
    void onRewardVideoAdLoad();

    void onRewardVideoCached();

    void onRewardVideoLoadFail(AdError adError);
}
