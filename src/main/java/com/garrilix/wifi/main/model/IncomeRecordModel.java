/*
 * Requests income records for an imei and a record type, and hands the parsed list to a
 * GenericPairListener. onSuccess turns the response into JSON and reads it as CountInfoBeanList. A
 * null result, empty JSON, missing list or absent listener ends the call with no notification.
 * Failures pass the message and error code to the listener.
 */
package com.garrilix.wifi.main.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garrilix.net.HttpClient;
import com.garrilix.wifi.bean.CountInfoBeanList;
import com.garrilix.wifi.listener.GenericPairListener;
import com.garrilix.wifi.utils.LogUtils;

/**
 * 收益明细请求类
 */
public class IncomeRecordModel implements HttpClient.Callback {

    public HttpClient netClient;
    public GenericPairListener listener;

    public IncomeRecordModel(GenericPairListener listener) {
        this.listener = listener;
        netClient = new HttpClient();
    }

    @Override
    public void onFailed(boolean serverError, int errCode, String errMsg) {
        if (listener == null) {
            return;
        }
        listener.onError(errMsg, errCode);
    }

    /**
     * 获取收益详情
     */
    public void requestRecord(String imei, String type) {
        if (netClient != null) {
            netClient.requestIncomeRecord(imei, type, this);
        }
    }

    @Override
    public void onSuccess(Object result, int code, String msg) {
        if (result == null) {
            return;
        }
        Gson gson = new Gson();
        // Serialising back to JSON lets Gson map whatever object HttpClient returned onto the list
        // bean.
        String json = gson.toJson(result);
        LogUtils.d("ShouYiRecordModel", "json = " + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        CountInfoBeanList list = gson.fromJson(json, CountInfoBeanList.class);
        if (list == null || list.getList() == null) {
            return;
        }
        if (listener == null) {
            return;
        }
        // The second value is the callback's code argument, passed on unchanged.
        listener.onResult(list.getList(), code);
    }
}
