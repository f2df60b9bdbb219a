/*
 * Sends a request through its own HttpClient, registering itself as the callback, and turns the
 * reply into a gold amount and an id for a RedPacketListener. onSuccess serializes the reply
 * object back to JSON with Gson, reads hongbao_gold and did, and passes the gold through
 * NumberUtils.parseInt. Both request failures and parse errors reach the listener's onError.
 */
package com.garrilix.wifi.dialog.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garrilix.net.HttpClient;
import com.garrilix.wifi.listener.RedPacketListener;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;

import org.json.JSONObject;

public class NewUserRedPacketModel implements HttpClient.RequestCallback{
    public HttpClient netRequest;
    public RedPacketListener listener;
    public NewUserRedPacketModel(RedPacketListener listener){
        this.netRequest = new HttpClient();
        this.listener = listener;
    }
    @Override
    public void onFailure(boolean serverError, int errCode, String errMsg) {
        if(listener != null)
            listener.onError(errMsg);
        LogUtils.d("RequestNewUserRedPacketModel","serverError = " + serverError + " errCode = " + errCode + " errMsg = " + errMsg);
    }
    public void request(String s){
        if(netRequest != null)
            netRequest.request(s, this);
    }
    @Override
    public void onSuccess(Object o, int errorCode, String errMsg) {
        try {
            // A null reply or an empty JSON string returns silently, so the listener gets neither
            // onSuccess nor onError in those cases.
            if(o == null){
                return;
            }
            String json = new Gson().toJson(o);
            LogUtils.d("RequestNewUserRedPacketModel","json = " + json);
            if(TextUtils.isEmpty(json)){
                return;
            }
            JSONObject obj = new JSONObject(json);
            // Defaults apply when a key is missing or JSON null: gold stays "0" and did stays
            // empty, so {"did":"a1"} yields gold "0" and did "a1".
            String gold = "0";
            String did = "";
            if(!obj.isNull("hongbao_gold")){
                gold = obj.getString("hongbao_gold");
            }
            if(!obj.isNull("did")){
                did = obj.getString("did");
            }
            if(listener != null){
                listener.onSuccess(NumberUtils.parseInt(gold),did);
            }
            LogUtils.d("RequestNewUserRedPacketModel","gold = " + gold);
        } catch (Exception e) {
            if(listener != null)
                listener.onError("出现错误，稍后重试");
            e.printStackTrace();
        }
    }
}
