// Stand-in for GroMore's com.bytedance.msdk.api.reward.RewardItem: the reward a watched video earns.
package com.bytedance.msdk.api.reward;

public interface RewardItem {
    boolean rewardVerify();

    float getAmount();

    String getRewardName();
}
