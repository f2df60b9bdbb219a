/*
 * Fetches the home header task list for a timestamp and hands the same parsed list to two
 * presenters, one for the net-speed view and one for the battery view. loadHeaderTasks sends the
 * request with this object as the callback. onSuccess converts the reply back to JSON with Gson
 * and reads it as a MainBatteryHeaderTaskBeanList. A null or unreadable reply goes through
 * deliverEmptyResult, so both presenters still receive a list, while a failed request is only
 * logged. A null presenter is skipped.
 */
package com.garrilix.wifi.main.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.garrilix.net.HttpClient;
import com.garrilix.wifi.bean.MainBatteryHeaderTaskBeanList;
import com.garrilix.wifi.main.presenter.BatteryChangePresenter;
import com.garrilix.wifi.main.presenter.NetSpeedPresenter;
import com.garrilix.wifi.utils.LogUtils;

import java.util.ArrayList;

public class HomeHeaderTaskModel implements HttpClient.Callback {
    public NetSpeedPresenter taskPresenter;
    public BatteryChangePresenter batteryPresenter;
    public HttpClient netClient;

    public HomeHeaderTaskModel(NetSpeedPresenter taskPresenter, BatteryChangePresenter batteryPresenter) {
        this.taskPresenter = taskPresenter;
        this.batteryPresenter = batteryPresenter;
        netClient = new HttpClient();
    }

    /**
     * 加载首页的头部任务列表
     */
    public void loadHeaderTasks(String timestamp) {
        // An empty timestamp sends nothing, so no callback follows and neither presenter hears
        // back.
        if (netClient == null || TextUtils.isEmpty(timestamp)) {
            return;
        }
        netClient.requestHeaderTasks(timestamp, this);
    }

    @Override
    public void onSuccess(Object obj, int resultCode, String msg) {
        if (obj == null) {
            deliverEmptyResult();
            return;
        }
        Gson gson = new Gson();
        // Turns the untyped reply object back into JSON so that Gson can map it onto the bean
        // class.
        String json = gson.toJson(obj);
        if (TextUtils.isEmpty(json)) {
            deliverEmptyResult();
            return;
        }
        MainBatteryHeaderTaskBeanList mainTaskBeanList = gson.fromJson(json, MainBatteryHeaderTaskBeanList.class);
        if (mainTaskBeanList != null && mainTaskBeanList.getList() != null) {
            if (taskPresenter != null) {
                taskPresenter.showHeaderTasks(mainTaskBeanList.getList(), msg);
            }
            if (batteryPresenter != null) {
                batteryPresenter.onHeaderTasks(mainTaskBeanList.getList(), msg);
            }
        } else {
            deliverEmptyResult();
        }
    }

    /**
     * Gives each presenter its own fresh empty list with the message "null", so each view gets a
     * result call instead of none.
     */
    public final void deliverEmptyResult() {
        if (taskPresenter != null) {
            taskPresenter.showHeaderTasks(new ArrayList<>(), "null");
        }
        if (batteryPresenter != null) {
            batteryPresenter.onHeaderTasks(new ArrayList<>(), "null");
        }
    }


    @Override
    public void onFailed(boolean serverError, int errCode, String errMsg) {
        // No presenter is called here, so the views keep whatever header tasks they last showed.
        LogUtils.d("HomeMainHeaderTaskModel", "errMsg = " + errMsg);
    }

    public void cancelRequest() {
        if (netClient != null) {
            netClient.cancel();
        }
    }


    public void onRestoreState(Bundle bundle) {

    }


    public void onDestroy() {

    }


}
