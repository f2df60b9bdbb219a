/*
 * Asks the server through HttpClient to double a gold amount and reports back to a
 * GenericPairListener. On success it passes the GoldBean and status code to onResult; on failure
 * it passes the error message and code to onError. Both paths are logged.
 */
package com.garrilix.wifi.main.model;

import com.garrilix.net.HttpClient;
import com.garrilix.wifi.bean.GoldBean;
import com.garrilix.wifi.listener.GenericPairListener;
import com.garrilix.wifi.utils.LogUtils;

/**
 * 金币翻倍的model
 */
public class AddGoldDoubleModel implements HttpClient.Callback<GoldBean>
{

    public HttpClient httpClient;
    public GenericPairListener listener;

    public AddGoldDoubleModel(GenericPairListener listener) {
        this.listener = listener;
        httpClient = new HttpClient();
    }

    @Override
    public void onFailed(boolean isNetError, int errorCode, String errorMessage) {
        // isNetError is logged under the label serverError but is not passed on; the listener only
        // gets the message and code.
        LogUtils.e("AddGoldDoubleModel", "onFailed serverError = " + isNetError + " errCode = " + errorCode + " errMsg = " + errorMessage);
        if (listener != null) {
            listener.onError(errorMessage, errorCode);
        }
    }

    @Override
    public void onSuccess(GoldBean data, int code, String msg) {
        LogUtils.e("AddGoldDoubleModel", " status = " + code);
        // A null body is dropped: the listener gets neither onResult nor onError.
        if (data == null)
            return;
        if (listener != null) {
            LogUtils.e("AddGoldDoubleModel", " gold  = " + data.getGold());
            listener.onResult(data, code);
        }

    }

    /**
     * The three strings go unchanged to addGoldDouble. If httpClient is null, nothing is sent and
     * neither callback runs.
     */
    public void requestDoubleGold(String requestCode, String type, String amount) {
        if (httpClient != null) {
            httpClient.addGoldDouble(requestCode, type, amount, this);
        }
    }
}
