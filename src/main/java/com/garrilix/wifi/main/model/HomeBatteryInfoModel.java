/*
 * Handles HttpClient replies for home-screen battery data and passes them to two receivers, a
 * NetSpeedPresenter and a BatteryChangePresenter, either of which may be null. The public
 * requestCode field chooses how a successful result is parsed: 116 reads gvt and a recharge
 * reward, 113 reads gold, gvt and ad_gold, and any other value is ignored. Errors, including parse
 * failures, go to presenter.showError and listener.handleResult together with requestCode. release
 * cancels netClient, and onCreate and onDestroy do nothing.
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

public class HomeBatteryInfoModel  implements HttpClient.ResultListener{
    public HttpClient netClient;
    public NetSpeedPresenter presenter;
    public BatteryChangePresenter listener;
    /**
     * Read when each reply arrives rather than stored per request, so it must already hold the
     * code of the request being answered.
     */
    public int requestCode;
    public HomeBatteryInfoModel(NetSpeedPresenter presenter, BatteryChangePresenter listener) {
        this.presenter = presenter;
        this.listener = listener;
        netClient = new HttpClient();
    }

    @Override
    public void onError(boolean serverError, int errCode, String errMsg) {
        if (null != presenter) {
            presenter.showError(errMsg, requestCode);
        }
        if (null != listener) {
            listener.handleResult(errMsg, requestCode);
        }
    }

    /**
     * Cancels netClient's outstanding work. Callbacks that are still pending are not expected
     * after this.
     */
    public void release() {
        if (null != netClient) {
            netClient.cancel();
        }
    }

    @Override
    public void onSuccess(Object o, int code, String msg) {
        if(o  == null){
            return;
        }
        // Code 116: fields that are absent stay 0. For example, {"gvt":3} sends gvt 3 to both
        // receivers and a RechargeGoldBean built from (0, 0, 0).
        if (requestCode == 116) {
            try {
                String json = new Gson().toJson(o);
                LogUtils.d("HomeUpdateBatteryInfoModel", "json = " + json);
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(json);
                int gvt = 0;
                if (!jsonObject.isNull("gvt")) {
                    gvt = jsonObject.getInt("gvt");
                }
                int recharge_process_reward_gold = 0;
                if (!jsonObject.isNull("recharge_process_reward")) {
                    recharge_process_reward_gold = jsonObject.getInt("recharge_process_reward");
                }
                LogUtils.d("HomeUpdateBatteryInfoModel", "gvt = " + gvt);
                if (null != presenter) {
                    presenter.onStateChanged(gvt);
                }
                if (null != listener) {
                    listener.onRetry(gvt);
                    // Only the third constructor argument carries data from the reply. The first
                    // two are always 0 here.
                    RechargeGoldBean rechargeGoldBean = new RechargeGoldBean(0, 0, recharge_process_reward_gold);
                    listener.onDataLoaded(rechargeGoldBean, requestCode);
                }
            } catch (Exception e) {
                if (null != presenter) {
                    presenter.showError("出现错误，稍后重试", requestCode);
                }
                if (null != listener) {
                    listener.handleResult("出现错误，稍后重试", requestCode);
                }
                e.printStackTrace();
            }
        } else if (requestCode == 113) {
            try {
                String json = new Gson().toJson(o);
                LogUtils.d("HomeUpdateBatteryInfoModel", "json = " + json);
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(json);
                int gold = 0;
                if (!jsonObject.isNull("gold")) {
                    gold = jsonObject.getInt("gold");
                }
                int gvt = 0;
                if (!jsonObject.isNull("gvt")) {
                    gvt = jsonObject.getInt("gvt");
                }
                String ad_gold = "";
                if (!jsonObject.isNull("ad_gold")) {
                    ad_gold = jsonObject.getString("ad_gold");
                }
                LogUtils.d("HomeUpdateBatteryInfoModel", "gold = " + gold + "--gvt = " + gvt + "--ad_gold = " + ad_gold);

                if (null != presenter) {

                    // For code 113, the parsed values reach the presenter through onLoadError and
                    // the listener through onError. These are the only delivery paths for a
                    // successful reply.
                    presenter.onLoadError(gold,gvt,ad_gold);
                }
                if (null != listener) {
                    listener.onError(gold, gvt,ad_gold);

                }
            } catch (Exception e) {
                if (null != presenter) {
                    presenter.showError("出现错误，稍后重试", requestCode);
                }
                if (null != listener) {
                    listener.handleResult("出现错误，稍后重试", requestCode);

                }
                e.printStackTrace();
            }

        }
    }

    /**
     * Empty lifecycle hook. No state is created or restored.
     */
    public void onCreate(Bundle savedInstanceState) {

    }

    public void onDestroy() {

    }
}
