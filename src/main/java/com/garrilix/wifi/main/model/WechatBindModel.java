/*
 * Sends a WeChat profile to the server to bind it to an account and passes the reply on to a
 * ResponseListener. bindWechat copies the union id, open id, nickname, avatar URL, sex, province
 * and city from the WechatBean into a single request, with this object as the callback. Both
 * callbacks log the reply and forward its code or message; a null listener receives nothing.
 */
package com.garrilix.wifi.main.model;

import com.garrilix.net.HttpClient;
import com.garrilix.wifi.bean.WechatBean;
import com.garrilix.wifi.listener.ResponseListener;
import com.garrilix.wifi.utils.LogUtils;

public class WechatBindModel implements HttpClient.Callback {

    /**
     * Created when the field is initialized, so the null check in bindWechat always passes unless
     * a caller reassigns this public field.
     */
    public HttpClient netClient = new HttpClient();
    public ResponseListener listener;

    public WechatBindModel(ResponseListener listener) {
        this.listener = listener;
    }


    public void bindWechat(String account, WechatBean wechat) {
        if (netClient != null) {
            // wechat must be non-null. Sex 2 maps to "女", and any other value maps to "男".
            netClient.bindWechat(account, wechat.getUnionid(), wechat.getOpenid(), wechat.getNickname(), wechat.getHeadimgurl(), wechat.getSex() != 2 ? "男" : "女", wechat.getProvince(), wechat.getCity(), this);
        }
    }

    @Override
    public void onSuccess(Object obj, int resultCode, String msg) {
        LogUtils.d("BindWXModel", "status = " + resultCode + " msg = " + msg);
        if (listener != null) {
            listener.onError(resultCode, msg);
        }
    }

    @Override
    public void onFailed(boolean serverError, int errCode, String errMsg) {
        if (listener != null) {
            listener.onSuccess(errMsg);
        }
        LogUtils.d("BindWXModel", "serverError = " + serverError + " errCode = " + errCode + " errMsg = " + errMsg);
    }

}
