/*
 * Sends sign and flow reward requests and routes the answers to NetSpeedPresenter methods chosen
 * by requestCode. Each request goes out through callbackFor, whose wrapper writes its own code
 * into requestCode and then calls this class's onFailed or onSuccess. On success, the code
 * together with the payload's class picks the presenter method. On failure, the code picks between
 * showSignMessage and showError.
 */
package com.garrilix.wifi.main.model;

import com.garrilix.net.HttpClient;
import com.garrilix.wifi.bean.FlowRewardBean;
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.main.presenter.NetSpeedPresenter;
import com.garrilix.wifi.utils.LogUtils;

/**
 * 首页奖励请求
 */

public class RewardModel implements HttpClient.Callback {

    public NetSpeedPresenter presenter;
    public HttpClient netClient;

    // 当前请求类型，决定回调分发到哪个方法
    public int requestCode;

    public RewardModel(NetSpeedPresenter presenter) {
        this.presenter = presenter;
        netClient = new HttpClient();
    }

    @Override
    public void onFailed(boolean serverError, int errCode, String errMsg) {
        LogUtils.d("HomeNetFlowModel", "serverError = " + serverError + " errCode =  errMsg = " + errMsg);
        if (presenter != null) {
            // Code 1121 errors go to showSignMessage. All others, including sign and flow, go to
            // showError with the code.
            if (requestCode == 1121) {
                presenter.showSignMessage(errMsg);
            } else {
                presenter.showError(errMsg, requestCode);
            }
        }
    }

    /**
     * 签到奖励
     */
    public void requestSignReward(String gold, String type) {
        if (netClient != null) {
            // Set before sending so the callback can dispatch on it. Each request's callback
            // restores its own code before dispatching.
            requestCode = 1122;
            netClient.requestSignReward(gold, type, callbackFor(1122));
        }
    }

    /**
     * 流量奖励
     */
    public void requestFlowReward(String switchOn, String type) {
        if (netClient != null) {
            requestCode = 1123;
            netClient.requestFlowReward(switchOn, type, callbackFor(1123));
        }
    }

    /**
     * Capturing the code for each request keeps overlapping responses apart. A sign request
     * followed by a flow request leaves requestCode at 1123, but the sign response resets it to
     * 1122 before dispatching.
     */
    private HttpClient.Callback callbackFor(final int code) {
        return new HttpClient.Callback() {
            @Override
            public void onFailed(boolean serverError, int errCode, String errMsg) {
                requestCode = code;
                RewardModel.this.onFailed(serverError, errCode, errMsg);
            }

            @Override
            public void onSuccess(Object dataObj, int videoNum, String videoTask) {
                requestCode = code;
                RewardModel.this.onSuccess(dataObj, videoNum, videoTask);
            }
        };
    }

    @Override
    public void onSuccess(Object dataObj, int videoNum, String videoTask) {
        // A null payload is ignored, so the presenter is told nothing about that response.
        if (dataObj == null) {
            return;
        }
        if (presenter != null) {
            if (requestCode == 1120) {
                presenter.onFlowDataLoaded(dataObj, requestCode);
            } else if (requestCode == 1121) {
                presenter.onExchangeResult(dataObj);
            } else if (requestCode == 1122 && dataObj instanceof SignRewardBean) {
                presenter.showSignReward((SignRewardBean) dataObj);
            } else if (requestCode == 1123 && dataObj instanceof FlowRewardBean) {
                presenter.onFlowRewardLoaded((FlowRewardBean) dataObj);
            }
        }
    }
}
