/*
 * Turns a header task response into a MainHeaderTaskBeanList and passes its list, with the server
 * message, to MainPresenter.onHeaderTasksLoaded. Failures are only logged, so the presenter hears
 * nothing then.
 */
package com.garrilix.wifi.main.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garrilix.net.HttpClient;
import com.garrilix.wifi.bean.MainHeaderTaskBeanList;
import com.garrilix.wifi.main.presenter.MainPresenter;
import com.garrilix.wifi.utils.LogUtils;

/**
 * 获取首页头部任务列表
 */
public class MainHeaderTaskModel implements HttpClient.RequestCallback {

    public MainPresenter presenter;

    public MainHeaderTaskModel(MainPresenter presenter){
        this.presenter = presenter;
        new HttpClient();
    }



    @Override
    public void onSuccess(Object data, int status, String msg) {
        if(data == null){
            return;
        }
        if(presenter == null){
            return;
        }
        Gson gson = new Gson();
        // The response is re-serialised with Gson and read back as the typed bean. A null bean or
        // a null list stops here without notifying the presenter.
        String json = gson.toJson(data);
        if(TextUtils.isEmpty(json)){
            return;
        }
        MainHeaderTaskBeanList bean = gson.fromJson(json,MainHeaderTaskBeanList.class);
        if(bean == null || bean.getList() == null || presenter == null){
            return;
        }
        presenter.onHeaderTasksLoaded(bean.getList(),msg);
    }

    @Override
    public void onFailure(boolean isServerError, int errCode, String errMsg) {
        LogUtils.d("HomeMainHeaderTaskModel","errMsg = " + errMsg);
    }
}
