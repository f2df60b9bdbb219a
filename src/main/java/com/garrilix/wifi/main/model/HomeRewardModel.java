/*
 * Requests a reward for a key and timestamp and reports the result to a RedPacketListener.
 * loadReward sends the request with this object as the callback. onSuccess converts the reply back
 * to JSON, reads its "gold" and "did" fields with org.json, and passes the parsed gold amount and
 * did to the listener. onFailed maps two known error codes to short status strings before passing
 * the message on. Nothing is reported when the listener is null.
 */
package com.garrilix.wifi.main.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.garrilix.net.HttpClient;
import com.garrilix.wifi.listener.RedPacketListener;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;

import org.json.JSONObject;

public class HomeRewardModel implements HttpClient.Callback {
    public RedPacketListener listener;
    public HttpClient netClient;

    public HomeRewardModel(RedPacketListener listener) {
        this.listener = listener;
        netClient = new HttpClient();
    }

    /**
     * 加载奖励
     */
    public void loadReward(String key, String timestamp) {
        // An empty key or timestamp sends nothing and produces no callback.
        if (netClient == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(timestamp)) {
            return;
        }
        netClient.requestReward(key, timestamp, this);
    }

    public void cancelRequest() {
        if (netClient != null) {
            netClient.cancel();
        }
    }

    @Override
    public void onSuccess(Object obj, int resultCode, String msg) {
        if (obj == null) {
            return;
        }
        if (listener != null) {
            // Any parse error becomes a single onError call with a fixed user-facing message.
            try {
                String json = new Gson().toJson(obj);
                LogUtils.d("HomeMainRewardModel", "json = " + json);
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(json);
                // A missing or JSON-null field becomes an empty string before
                // NumberUtils.parseInt.
                String gold = jsonObject.isNull("gold") ? "" : jsonObject.getString("gold");
                // org.json's getString converts non-string values to text, so a numeric gold of 50
                // arrives as "50".
                String did = jsonObject.isNull("did") ? "" : jsonObject.getString("did");
                LogUtils.d("HomeMainRewardModel", "gold = " + gold + " did = " + did);
                if (listener != null) {
                    listener.onSuccess(NumberUtils.parseInt(gold), did);
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError("出现错误，稍后重试");
                }
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailed(boolean serverError, int errCode, String errMsg) {
        if (listener != null) {
            // Code 302 sends "done" and code 301 sends "close" first. errMsg is then sent in every
            // case, so these two codes produce two onError calls and any other code produces one.
            if (errCode == 302) {
                listener.onError("done");
            }
            if (errCode == 301) {
                listener.onError("close");
                LogUtils.d("HomeMainRewardModel", "限时任务时间没到  errCode = " + errCode + " errMsg = " + errMsg);
            }
            listener.onError(errMsg);
        }
        LogUtils.d("HomeMainRewardModel", "serverError = " + serverError + " errCode = " + errCode + " errMsg = " + errMsg);
    }

    public void onRestoreState(Bundle bundle) {

    }

    public void onDestroy() {

    }
}
