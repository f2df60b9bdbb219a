/*
 * Loads floating-window task data from a given URL and passes the parsed FloatTxBean, or the
 * error, to a FloatTxListener. load starts the request only for a non-empty URL, and HttpClient
 * reports back through onSuccess or onFailure on this object.
 */
package com.garrilix.wifi.main.model;

import android.text.TextUtils;

import com.garrilix.net.HttpClient;
import com.garrilix.wifi.bean.FloatTxBean;
import com.garrilix.wifi.listener.FloatTxListener;
import com.garrilix.wifi.utils.LogUtils;

/**
 * 浮窗任务
 */
public class HomeFloatTxModel implements HttpClient.RequestCallback<FloatTxBean> {

    public HttpClient netClient = new HttpClient();
    public FloatTxListener listener;

    public HomeFloatTxModel(FloatTxListener listener){
        this.listener = listener;
    }


    @Override
    public void onFailure(boolean isServerError, int errCode, String errMsg) {
        LogUtils.d("HomeFloatTxModel","errMsg = " + errMsg);
        if(listener == null){
            return;
        }
        listener.onError(errCode, errMsg);
    }

    @Override
    public void onSuccess(FloatTxBean data, int status, String msg) {
        LogUtils.d("HomeFloatTxModel","onSuccess");
        // A null bean is dropped without telling the listener, so in that case it hears neither
        // success nor error.
        if(data != null && listener != null){
            listener.onSuccess(data);
        }
    }


    public void load(String url){
        if(netClient != null && !TextUtils.isEmpty(url)){
            netClient.loadFloatTx(url,this);
        }
    }

}
