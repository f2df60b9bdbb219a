/*
 * Sends a gold-award request through HttpClient and turns the asynchronous reply into a
 * RedPacketListener callback. requestAddGold passes its six strings to httpClient.addGold with
 * this object as the result listener, so onSuccess or onError runs later. onSuccess converts the
 * result object to JSON, reads "gold" and "did", and reports them. onError turns codes 302 and 301
 * into the fixed messages "done" and "close" and passes every other message through.
 */
package com.garrilix.wifi.main.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garrilix.net.HttpClient;
import com.garrilix.wifi.listener.RedPacketListener;
import com.garrilix.wifi.utils.LogUtils;

import org.json.JSONObject;

public class AddGoldModel implements HttpClient.ResultListener {

    public HttpClient httpClient;
    public RedPacketListener callback;

    public AddGoldModel(RedPacketListener redPacketListener) {
        this.callback = redPacketListener;
        this.httpClient = new HttpClient();
    }

    @Override
    public void onError(boolean serverError, int errorCode, String errorMsg) {
        if (null != callback) {
            // Codes 302 and 301 are replaced by fixed words, so the listener can tell these states
            // from ordinary server messages.
            if (errorCode == 302) {
                callback.onError("done");
            } else if (errorCode == 301) {
                callback.onError("close");
                LogUtils.d("AddGoldModel","限时任务时间没到  errCode = "+errorCode +" errMsg = "+errorMsg);
            } else {
                callback.onError(errorMsg);
            }
        }
        LogUtils.d("AddGoldModel", "serverError = " + serverError+" errCode = "+errorCode +" errMsg = "+errorMsg);

    }

    public void requestAddGold(String sid, String task, String content, String isAd, String taskid, String adTaskid) {
        if(null != httpClient){

            httpClient.addGold(sid, task, content, isAd, taskid, adTaskid,this);
        }
    }

    @Override
    public void onSuccess(Object o, int code, String msg) {
        // A null result returns without any callback, so the listener hears nothing for it.
        if(o  == null){
            return;
        }
        try {
            // The result's concrete type is unknown here, so it is serialized with Gson and
            // re-read as a JSONObject to fetch fields by key.
            String json = new Gson().toJson(o);
            LogUtils.d("AddGoldModel", "json = " + json);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(json);
            // Missing or null fields keep their defaults, so {"gold":5} gives gold 5 and did "".
            int gold = 0;
            if (!jsonObject.isNull("gold")) {
                gold = jsonObject.getInt("gold");
            }
            String did = "";
            if (!jsonObject.isNull("did")) {
                did = jsonObject.getString("did");
            }
            LogUtils.d("AddGoldModel", "gold = " + gold + " did = " + did);
            if (null != callback) {
                callback.onSuccess(gold,did);
            }

        } catch (Exception e) {
            if (null != callback) {
                callback.onError("出现错误，稍后重试");
            }
            e.printStackTrace();
        }
    }
}
