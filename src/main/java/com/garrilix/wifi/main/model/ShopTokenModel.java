/*
 * Asks the server for a shop token for the current user and keeps it both in the static token
 * field and in Hawk under KEY_H5_SHOP_TOKEN. fetchToken sends the request only when AppApplication
 * has a non-empty sid. onSuccess pulls the token out of the response, and failures are only
 * logged.
 */
package com.garrilix.wifi.main.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garrilix.AppApplication;
import com.garrilix.net.HttpClient;
import com.garrilix.wifi.utils.LogUtils;
import com.orhanobut.hawk.Hawk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取商城所需的token
 */
public class ShopTokenModel implements HttpClient.RequestCallback {

    public HttpClient netClient;
    /**
     * Shared by all instances. It is set from any response whose token field is present, even an
     * empty one, while Hawk is written only for a non-empty token, so the two can differ.
     */
    public static String token;

    public ShopTokenModel(){
        netClient = new HttpClient();
    }

    @Override
    public void onFailure(boolean isServerError, int errCode, String errMsg) {
        LogUtils.d("GetShopTokenModel","errMsg = " + errMsg + " errCode = " + errCode);
    }

    public void fetchToken(){
        String uid = AppApplication.getSid();

        if(netClient != null && !TextUtils.isEmpty(uid)){
            netClient.loadShopToken(uid,this);
            LogUtils.d("GetShopTokenModel","uid = " + uid);
        }
    }

    @Override
    public void onSuccess(Object data, int status, String msg) {
        if(data == null){
            return;
        }
        Gson gson = new Gson();
        String json = gson.toJson(data);
        if(TextUtils.isEmpty(json)){
            return;
        }
        try {
            JSONObject jobject = new JSONObject(json);
            if(!jobject.isNull("token")){
                token = jobject.getString("token");
                if(!TextUtils.isEmpty(token)){
                    Hawk.put("KEY_H5_SHOP_TOKEN",token);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("GetShopTokenModel","json = " + json + " mToken = " + token);
    }



}
