/*
 * Requests one list of BannerAdInfo for a position and hands it to a BannerAdListener. On success,
 * Gson turns the untyped result into a JSON tree. The "list" member is then decoded with a
 * TypeToken and passed to onBannerAdLoaded. On failure, the code and message go to onError.
 */
package com.garrilix.wifi.luckly.model;

import com.garrilix.net.HttpClient;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.listener.BannerAdListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 广告位请求类：按位置请求H5广告任务列表
 */
public class DetectReporter implements HttpClient.Callback {

    public HttpClient netClient;
    public BannerAdListener listener;

    public DetectReporter(BannerAdListener listener) {
        this.listener = listener;
        netClient = new HttpClient();
    }

    public void request(String sid, String position) {
        netClient.requestBannerAd(sid, position, this);
    }

    @Override
    public void onSuccess(Object result, int code, String msg) {
        Gson gson = new Gson();
        JsonObject data = gson.toJsonTree(result).getAsJsonObject();
        // The TypeToken keeps the generic element type that a plain List.class would lose, so the
        // entries become BannerAdInfo objects rather than maps.
        List<BannerAdInfo> list = gson.fromJson(data.get("list"), new TypeToken<List<BannerAdInfo>>() {
        }.getType());
        listener.onBannerAdLoaded(list);
    }

    @Override
    public void onFailed(boolean serverError, int errCode, String errMsg) {
        listener.onError(errCode, errMsg);
    }
}
