/*
 * Requests a reward video using a video number and a task string, and reports the typed
 * RewardVideoBean to a GenericPairListener. requestReward registers this object as the callback.
 * Success passes on the bean; failure passes on the message and error code. Both are skipped when
 * the listener is null.
 */
package com.garrilix.wifi.main.model;

import com.garrilix.net.HttpClient;
import com.garrilix.wifi.bean.RewardVideoBean;
import com.garrilix.wifi.listener.GenericPairListener;
import com.garrilix.wifi.utils.LogUtils;

/**
 * 激励视频请求
 */
public class RewardVideoModel implements HttpClient.Callback<RewardVideoBean> {

    public HttpClient netClient;
    public GenericPairListener listener;

    public RewardVideoModel(GenericPairListener listener) {
        netClient = new HttpClient();
        this.listener = listener;
    }

    @Override
    public void onFailed(boolean serverError, int errCode, String errMsg) {
        if (listener != null) {
            listener.onError(errMsg, errCode);
        }
    }

    @Override
    public void onSuccess(RewardVideoBean rewardVideoBean, int videoNum, String videoTask) {
        LogUtils.d("HomeRewardVideoModel", "HomeRewardVideoModel onSuccess");
        // A null bean ends the call after logging, without notifying the listener.
        if (rewardVideoBean == null) {
            return;
        }
        LogUtils.d("HomeRewardVideoModel onSuccess ", "num = " + rewardVideoBean.getVideoNum() + " task = " + rewardVideoBean.getRandStr());
        if (listener != null) {
            // The second value is the callback's videoNum argument, not the bean's own
            // getVideoNum.
            listener.onResult(rewardVideoBean, videoNum);
        }
    }

    /**
     * 请求激励视频
     */
    public void requestReward(String videoNum, String videoTask) {
        if (netClient != null) {
            netClient.requestRewardVideo(videoNum, videoTask, this);
        }
    }
}
