/*
 * Holds an HttpClient whose replies go to a NetSpeedPresenter. A successful reply is converted
 * back to JSON with Gson and logged. A failed request, or an error during that conversion, reaches
 * the presenter through showError with the fixed second argument 1. cancelRequest stops the
 * client's pending request.
 */
package com.garrilix.wifi.main.model;

import android.os.Bundle;

import com.google.gson.Gson;
import com.garrilix.net.HttpClient;
import com.garrilix.wifi.main.presenter.NetSpeedPresenter;
import com.garrilix.wifi.utils.LogUtils;

public class HomeUpdateModel implements HttpClient.Callback {
    public NetSpeedPresenter presenter;
    public HttpClient netClient;


    public HomeUpdateModel(NetSpeedPresenter presenter) {
        this.presenter = presenter;
        netClient = new HttpClient();
    }


    public void cancelRequest() {
        if (netClient != null) {
            netClient.cancel();
        }
    }


    @Override
    public void onSuccess(Object obj, int resultCode, String msg) {
        // A null reply is ignored without notifying the presenter.
        if (obj == null) {
            return;
        }
        try {
            String json = new Gson().toJson(obj);
            LogUtils.d("HomeUpdateFlowModel", "json = " + json);

        } catch (Exception e) {
            if (presenter != null) {
                presenter.showError("出现错误，稍后重试", 1);
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(boolean serverError, int errCode, String errMsg) {
        LogUtils.d("HomeUpdateFlowModel", "serverError = " + serverError + " errCode = " + " errMsg = " + errMsg);
        if (presenter != null) {
            presenter.showError(errMsg, 1);
        }
    }

    public void onDestroy() {

    }

    public void onRestoreState(Bundle bundle) {

    }

}
