/*
 * Fetches the details of one shopping order for the current user and hands the typed result, or
 * the error text, to a ShoppingOrderListener. fetchOrderInfo needs a non-empty sid from
 * AppApplication; without one it sends nothing and calls no listener. The reply comes back through
 * onSuccess or onFailure.
 */
package com.garrilix.wifi.main.model;

import android.text.TextUtils;

import com.garrilix.AppApplication;
import com.garrilix.net.HttpClient;
import com.garrilix.wifi.bean.ShoppingOrderInfoBean;
import com.garrilix.wifi.listener.ShoppingOrderListener;
import com.garrilix.wifi.utils.LogUtils;

/**
 * 获取订单详情
 */
public class ShoppingOrderInfoModel implements HttpClient.RequestCallback<ShoppingOrderInfoBean>{

    public ShoppingOrderListener listener;
    public HttpClient netClient;

    public ShoppingOrderInfoModel (ShoppingOrderListener listener){
        netClient = new HttpClient();
        this.listener = listener;
    }

    @Override
    public void onSuccess(ShoppingOrderInfoBean data, int status, String msg) {
        if(listener != null){
            // The bean is passed on even when null, so the listener must handle a null order.
            listener.onOrderLoaded(data,msg);
        }
        LogUtils.d("GetShoppingOrderInfoModel","onSuccess");
    }

    @Override
    public void onFailure(boolean isServerError, int errCode, String errMsg) {
        LogUtils.d("GetShoppingOrderInfoModel","errMsg = " + errMsg);
        if(listener != null){
            listener.onFail(errMsg);
        }
    }

    public void fetchOrderInfo(String orderNo){
        String uid = AppApplication.getSid();
        // Only the sid is checked; orderNo goes to HttpClient as given, even when empty or null.
        if(netClient != null && !TextUtils.isEmpty(uid)){
            netClient.loadShoppingOrderInfo(uid,orderNo,this);
            LogUtils.d("GetShoppingOrderInfoModel","orderNo = " + orderNo + " uid = " + uid);
        }
    }
}
