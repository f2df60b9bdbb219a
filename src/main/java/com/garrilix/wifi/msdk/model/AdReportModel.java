/*
 * Sends ad event reports through HttpClient under the current session id, and skips them when that
 * id is empty. On success it may ask the home screen to refresh its float view. Both report
 * methods save the eventType and smallType of their latest call in fields that onSuccess reads, so
 * with overlapping requests every callback sees the last call's values.
 */
package com.garrilix.wifi.msdk.model;

import android.text.TextUtils;

import com.garrilix.AppApplication;
import com.garrilix.net.HttpClient;
import com.garrilix.wifi.bean.HomeUpdateFloatViewEvent;
import com.garrilix.wifi.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class AdReportModel implements HttpClient.ReportCallback {

    public HttpClient reportClient = new HttpClient();
    public String smallType;
    public String eventType;

    /**
     * The button, module and click fields go out empty here and the price is passed on. A bigType
     * equal to the literal below returns before any field changes.
     */
    public void reportEvent(String aid, String bigType, String smallType, String eventType, String adsource_price ){
        if("推啊".equals(bigType)){
            return;
        }
        String userId = AppApplication.getSid();
        this.eventType = eventType;
        this.smallType = smallType;
        if(reportClient != null && !TextUtils.isEmpty(userId)){
            reportClient.report(userId ,aid,bigType,smallType, eventType,   "", "", "",this, adsource_price );

            LogUtils.d("AdReportModel", "big_type = " + bigType + " aid = " + aid +" small_type = " +
                    smallType + " event_type = " + eventType + " adsource_price = " + adsource_price);
        }

    }

    /**
     * Unlike reportEvent, the fields are saved only when a request is actually sent, and the price
     * slot always goes out empty.
     */
    public void reportClick(String aid, String bigType, String smallType, String eventType, String btnType, String moduleType, String clickType){
        String userId = AppApplication.getSid();
        if(reportClient != null && !TextUtils.isEmpty(userId)){

            this.eventType = eventType;
            this.smallType = smallType;

            reportClient.report(userId ,aid,bigType,smallType, eventType,   btnType, moduleType,clickType , this, "");

            LogUtils.d("AdReportModel", "big_type = " + bigType + " aid = " + aid +" small_type = " +
                    smallType + " event_type = " + eventType + " btn_type = " + btnType+" module_type = " + moduleType+" click_type = " +
                    clickType);
        }
    }


    @Override
    public void onSuccess(Object response, int errCode, String errMsg) {
        // Posts a refresh only while home is visible: for event type "3" of any small type, or for
        // event type "1" on the feed small type, which is the impression code FeedAdPresenter
        // sends.
        if(AppApplication.isHomeVisible){
            if("3".equals(eventType)){
                EventBus.getDefault().post(new HomeUpdateFloatViewEvent());
            }else if("信息流".equals(smallType)){
                if("1".equals(eventType)){
                    EventBus.getDefault().post(new HomeUpdateFloatViewEvent());
                }
            }
        }

        LogUtils.d("AdReportModel", "onSuccess isHomeActivityOnTop = " + AppApplication.isHomeVisible);

    }

    @Override
    public void onError(boolean isCancelled, int errCode, String errMsg) {
        LogUtils.d("AdReportModel", "errMsg = " + errMsg);
    }
}
