package com.garrilix.wifi.main.model;

import android.os.Bundle;

import com.garrilix.net.HttpClient;
import com.garrilix.wifi.bean.PowerUpRewardBean;
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.main.presenter.BatteryChangePresenter;

/**
 * Serves sign-in and power-up reward requests through one callback. A reply's bean type tells
 * which request succeeded; a failure carries requestCode, the last request sent.
 */
public class SignRewardModel implements HttpClient.Callback {
    public int requestCode;
    public BatteryChangePresenter presenter;
    public HttpClient netClient;

    public SignRewardModel(BatteryChangePresenter presenter) {
        this.presenter = presenter;
        netClient = new HttpClient();
    }

    public void requestSignReward(String timestamp, String uid) {
        if (netClient != null) {
            // 签到请求
            requestCode = 2020090900;
            netClient.requestSign(timestamp, uid, this);
        }
    }

    public void requestPowerUp(String timestamp, String uid) {
        if (netClient != null) {
            // 充电奖励请求
            requestCode = 2020090901;
            netClient.requestPowerUp(timestamp, uid, this);
        }
    }


    @Override
    public void onSuccess(Object obj, int resultCode, String msg) {
        if (obj == null) {
            return;
        }
        // The payload's bean type tells which reply arrived. Otherwise success is not
        // reported at all.
        if (obj instanceof SignRewardBean) {
            if (presenter != null) {
                presenter.onSignReward((SignRewardBean) obj);
            }
        } else if (obj instanceof PowerUpRewardBean) {
            if (presenter != null) {
                presenter.onPowerUpSuccess((PowerUpRewardBean) obj);
            }
        }
    }

    @Override
    public void onFailed(boolean serverError, int errCode, String errMsg) {
        if (presenter != null) {
            // requestCode lets the presenter tell whether the sign-in or the power-up request
            // failed.
            presenter.handleResult(errMsg, requestCode);
        }
    }

    public void onRestoreState(Bundle bundle) {

    }

    public void onDestroy() {

    }

    public void cancelRequest() {
        if (netClient != null) {
            netClient.cancel();
        }
    }


}
