// Stand-in for GroMore's com.bytedance.msdk.api.reward.TTRewardedAdListener.
package com.bytedance.msdk.api.reward;

/**
 * The stubs never call click, error or skip, and the reward always verifies, unlike the SDK.
 */
public interface TTRewardedAdListener {
    void onRewardVerify(RewardItem rewardItem);

    void onRewardClick();

    void onVideoError();

    void onRewardedAdShow();

    void onRewardedAdClosed();

    void onVideoComplete();

    void onSkippedVideo();
}
