/*
 * Requests the app configuration through HttpClient and, when a non-null result arrives, makes it
 * the shared static config, turns its switches into AppApplication flags and Hawk entries, and
 * caches the user's uid and gold figures. loadConfig starts the request with this object as the
 * callback. The result comes back through onSuccess or onFailure, and the listener given to the
 * constructor is called from those methods when it is non-null.
 */
package com.garrilix.wifi.main.model;

import android.text.TextUtils;

import com.garrilix.AppApplication;
import com.garrilix.net.HttpClient;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.listener.ResponseListener;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.orhanobut.hawk.Hawk;

/**
 * 获取app配置
 */
public class AppConfigModel implements HttpClient.RequestCallback<AppConfigBean>{

    public HttpClient netClient;
    public ResponseListener listener;
    /**
     * Static, so every instance and any other reader shares the last successful config. It starts
     * as an empty bean rather than null, so the first onSuccess passes the null check below.
     */
    public static AppConfigBean config = new AppConfigBean();

    public AppConfigModel(ResponseListener listener){
        this.listener = listener;
        netClient = new HttpClient();
    }


    public void reload(){
        if(netClient != null){
            netClient.reload();
        }
    }

    public void loadConfig(String params){
        if(netClient != null){
            // Passes this as the callback, so the response lands in onSuccess or onFailure below.
            netClient.loadAppConfig(params,this);
        }
    }

    @Override
    public void onSuccess(AppConfigBean data, int status, String msg) {
        // A null response, or a config set to null elsewhere, skips everything below, including
        // the listener call.
        if (data != null) {
            if (config != null) {

                AppConfigBean.UserDataBean bean = data.getUserData();
                // The uid is saved as sid only when it is non-empty, so an empty uid keeps the
                // previously stored one.
                if (bean != null && !TextUtils.isEmpty(bean.getUid())) {
                    SpUtils.getInstance(AppApplication.getAppContext()).putString("sid", bean.getUid());
                }

                // Replaces the shared config. Both switches act only on 1 or 0; any other value
                // leaves adsDisabled, skipNextSplash and the stored flag as they were.
                config = data;
                //广告开关
                if (config.getAdSwitch() == 1) {
                    AppApplication.adsDisabled = false;
                } else if (config.getAdSwitch() == 0) {
                    AppApplication.adsDisabled = true;
                }
                //工具跳转开关并存下来
                if(config.getToolSwitch() == 1){
                    AppApplication.skipNextSplash = true;
                    Hawk.put("KEY_TO_MAIN_ACTIVITY",1);
                }else if(config.getToolSwitch() == 0){
                    AppApplication.skipNextSplash = false;
                    Hawk.put("KEY_TO_MAIN_ACTIVITY",0);
                }

                if(bean != null){
                    boolean isOld = bean.isOld();
                    Hawk.put("KEY_IS_OLD_USER",isOld);
                    // Gold is stored only when non-empty, and the two reward amounts only when
                    // above zero. A 0 from the server leaves the earlier Hawk value in place, e.g.
                    // flow_first_gold 0 does not overwrite a stored 50.
                    if(!TextUtils.isEmpty(bean.getGold())){
                        Hawk.put("KEY_USER_GOLD",bean.getGold());
                    }
                    if(bean.getFlow_first_gold() > 0){
                        Hawk.put("KEY_FLOW_REWARD_GOLD",bean.getFlow_first_gold());
                    }
                    if(bean.getRecharge_first_gold() > 0){
                        Hawk.put("KEY_POWER_REWARD_GOLD",bean.getRecharge_first_gold());
                    }
                    LogUtils.d("HomeBatteryChangeModel","isOldUser = " + isOld);
                }

                // Marks the freshly stored bean as new, after all its fields above have been
                // copied out.
                config.setNewConfig(true);

                if(listener == null){
                    return;
                }
                listener.onError(status, msg);

            }
        }
    }

    @Override
    public void onFailure(boolean isServerError, int errCode, String errMsg) {
        if(listener == null){
            return;
        }
        listener.onSuccess(errMsg);
    }
}
