/*
 * Loads the banner list for a position and hands it to the listener. The model passes itself to
 * the HTTP client as the callback. On success the reply is turned into a JSON tree, and its "list"
 * field becomes the banners for onLoaded. On failure only the error code and message reach
 * onError.
 */
package com.garrilix.wifi.luckly.model;

import com.garrilix.net.HttpClient;
import com.garrilix.wifi.bean.BannerBean;
import com.garrilix.wifi.listener.BannerListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 轮播图请求类：按位置请求轮播图列表
 */
public class LuckyModel implements HttpClient.Callback {

    public HttpClient netClient;
    public BannerListener listener;

    public LuckyModel(BannerListener listener) {
        this.listener = listener;
        netClient = new HttpClient();
    }

    public void loadBanner(String sid, String position) {
        netClient.requestBannerList(sid, position, this);
    }

    @Override
    public void onSuccess(Object result, int code, String msg) {
        Gson gson = new Gson();
        // A result that does not serialize to a JSON object makes getAsJsonObject throw. A reply
        // without a "list" field makes Gson return null, so onLoaded then gets a null list.
        JsonObject data = gson.toJsonTree(result).getAsJsonObject();
        List<BannerBean> list = gson.fromJson(data.get("list"), new TypeToken<List<BannerBean>>() {
        }.getType());
        listener.onLoaded(list);
    }

    @Override
    public void onFailed(boolean serverError, int errCode, String errMsg) {
        listener.onError(errCode, errMsg);
    }
}
