/*
 * Sends a withdrawal request through HttpClient and passes the outcome to a
 * GenericPairListener<WithdrawResult>. On success the listener gets the result and status code
 * from onResult; on failure it gets the error message and code from onError.
 */
package com.garrilix.wifi.main.model;

import com.garrilix.net.HttpClient;
import com.garrilix.wifi.bean.WithdrawResult;
import com.garrilix.wifi.listener.GenericPairListener;
import com.garrilix.wifi.utils.LogUtils;

public class WithdrawModel implements HttpClient.Callback<WithdrawResult> {

    public HttpClient httpClient;
    public GenericPairListener<WithdrawResult> listener;

    public WithdrawModel(GenericPairListener<WithdrawResult> listener) {
        httpClient = new HttpClient();
        this.listener = listener;
    }

    @Override
    public void onFailed(boolean isNetError, int errorCode, String errorMessage) {
        if (listener != null) {
            listener.onError(errorMessage, errorCode);
        }

        // Logged after the listener has been notified. isNetError appears only in this log.
        LogUtils.e("TiXianModel", "serverError = " + isNetError + " errCode = " + errorCode + " errMsg = " + errorMessage);
    }

    @Override
    public void onSuccess(WithdrawResult data, int code, String msg) {
        LogUtils.e("TiXianModel", "status = " + code + " msg = " + msg);
        // Unlike AddGoldDoubleModel, a null result is still passed to onResult, so the listener
        // has to handle null data.
        if (listener != null) {
            listener.onResult(data, code);
        }
    }

    public void requestWithdraw(String requestCode, String orderNo, String payType, String usedMoney) {
        if (httpClient != null) {
            httpClient.withdraw(requestCode, orderNo, payType, usedMoney, this);
        }
    }
}
