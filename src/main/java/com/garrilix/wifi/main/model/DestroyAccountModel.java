/*
 * Sends an account destruction request through HttpClient and relays the outcome to a
 * ResponseListener. destroyAccount starts the call with this model as the callback. Success
 * forwards the server message and failure forwards the error code and message, each only when a
 * listener is set, and both paths are logged.
 */
package com.garrilix.wifi.main.model;

import com.garrilix.net.HttpClient;
import com.garrilix.wifi.listener.ResponseListener;
import com.garrilix.wifi.utils.LogUtils;

/**
 * 注销账号
 */
public class DestroyAccountModel implements HttpClient.RequestCallback {

    public HttpClient netClient;
    public ResponseListener listener;

    public DestroyAccountModel(ResponseListener listener){
        netClient = new HttpClient();
        this.listener = listener;
    }


    @Override
    public void onSuccess(Object data, int status, String msg) {
        LogUtils.d("DestroyAccountModel","status = " + status + " msg = " + msg);
        if(listener != null){
            listener.onSuccess(msg);
        }
    }

    @Override
    public void onFailure(boolean isServerError, int errCode, String errMsg) {
        if(listener != null){
            listener.onError(errCode,errMsg);
        }

        LogUtils.d("DestroyAccountModel","serverError = " + isServerError + " errCode = " + errCode + " errMsg = " + errMsg);
    }

    /**
     * Does nothing when netClient is null; params go to HttpClient unchanged.
     */
    public void destroyAccount(String params){
        if(netClient != null){
            netClient.destroyAccount(params,this);
        }
    }
}
