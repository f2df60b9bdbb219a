/*
 * Reads a charging gold reward response into RechargeGoldBean objects and delivers them to the two
 * receivers it was given, a NetSpeedPresenter and a BatteryChangePresenter, either of which may be
 * null. Each receiver that is present gets its own bean, built from the same values and sent with
 * requestType. On an unreadable response or a failed request, both receivers get an error message
 * through their own error method instead.
 */
package com.garrilix.wifi.main.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.garrilix.net.HttpClient;
import com.garrilix.wifi.bean.RechargeGoldBean;
import com.garrilix.wifi.main.presenter.BatteryChangePresenter;
import com.garrilix.wifi.main.presenter.NetSpeedPresenter;
import com.garrilix.wifi.utils.LogUtils;

import org.json.JSONObject;

/**
 * 解析充电金币奖励并回调
 */
public class RechargeGoldModel implements HttpClient.RequestCallback {

    public HttpClient netClient;
    /**
     * Only read in this class, and passed on unchanged with every result and error.
     */
    public int requestType;
    public NetSpeedPresenter presenter;
    public BatteryChangePresenter callback;

    public RechargeGoldModel(NetSpeedPresenter presenter,BatteryChangePresenter callback) {
        this.presenter = presenter;
        this.callback = callback;
        netClient = new HttpClient();
    }

    @Override
    public void onSuccess(Object data, int status, String msg) {
        if (data == null) {
            return;
        }
        try {
            Gson gson = new Gson();
            String json = gson.toJson(data);
            LogUtils.d("HomeBatteryAddGoldModel"," mRequestType = " + requestType + " json = " + json);
            if(TextUtils.isEmpty(json)){
                return;
            }
            JSONObject jobject = new JSONObject(json);
            // Defaults are used when a field is missing or JSON null: 0 gold, -1 for both
            // statuses, 0 process reward and an empty message. For example, a response holding
            // only gold 20 gives gold 20, reward_status -1, recharge_status -1 and process reward
            // 0.
            int rewardGoldNum = 0;
            int reward_status = -1;
            int rechargeStatus = -1;
            int rechargeProcessReward = 0;
            String msgValue = "";
            //金币数量
            if (!jobject.isNull("gold")) {
                // getInt throws when the value cannot be read as a number, which sends both
                // receivers the generic error instead.
                rewardGoldNum = jobject.getInt("gold");
            }
            if (!jobject.isNull("reward_status")) {
                reward_status = jobject.getInt("reward_status");
            }
            if (!jobject.isNull("recharge_status")) {
                rechargeStatus = jobject.getInt("recharge_status");
            }

            if (!jobject.isNull("recharge_process_reward")) {
                rechargeProcessReward = jobject.getInt("recharge_process_reward");
            }
            if(!jobject.isNull("msg")){
                msgValue = jobject.getString("msg");
            }

            // Separate beans keep the two receivers from sharing one object that has setters.
            if (presenter != null) {
                RechargeGoldBean goldBean = new RechargeGoldBean(rewardGoldNum,reward_status,rechargeProcessReward);
                goldBean.setRechargeStatus(rechargeStatus);
                goldBean.setMsg(msgValue);
                presenter.onFlowDataLoaded(goldBean, requestType);
            }
            if(callback != null ){
                RechargeGoldBean goldBean = new RechargeGoldBean(rewardGoldNum,reward_status,rechargeProcessReward);
                goldBean.setRechargeStatus(rechargeStatus);
                goldBean.setMsg(msgValue);
                callback.onDataLoaded(goldBean, requestType);
            }
        }catch (Exception e){
            if (presenter != null) {
                presenter.showError("出现错误，稍后重试", requestType);
            }
            if(callback != null){
                callback.handleResult("出现错误，稍后重试", requestType);
            }
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(boolean isServerError, int errCode, String errMsg) {
        LogUtils.d("HomeBatteryAddGoldModel","serverError = " + isServerError + " errCode = " + " errMsg = " + errMsg + " mRequestType = " + requestType);
        if(presenter != null){
            presenter.showError(errMsg,requestType);
        }
        if(callback != null){
            callback.handleResult(errMsg,requestType);
        }

    }


    public void reload() {
        if (netClient != null) {
            netClient.reload();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }
}
