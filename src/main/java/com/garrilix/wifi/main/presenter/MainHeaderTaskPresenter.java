/*
 * Reports a main-header task to the server through AddGoldModel. Results go straight to the
 * RedPacketListener given to the constructor, not back through this presenter.
 */
package com.garrilix.wifi.main.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.listener.RedPacketListener;
import com.garrilix.wifi.main.model.AddGoldModel;
import com.garrilix.wifi.utils.SpUtils;

public class MainHeaderTaskPresenter {
    public AddGoldModel model;
    public Context context;

    public MainHeaderTaskPresenter(Context context, RedPacketListener redPacketListener) {
        this.context = context;
        this.model = new AddGoldModel(redPacketListener);
    }


    public void reportTask(MainHeaderTaskBean headerTaskBean) {
        // A null context or bean returns without a request, so the listener gets no callback.
        if (context == null || headerTaskBean == null) return;
        String sid = SpUtils.getString("sid", context);
        String taskDes = headerTaskBean.getTask();
        String task = "";
        // taskid takes priority. If it is empty, adTaskid is sent instead, so taskid "" and
        // adTaskid "a1" sends "a1".
        if (!TextUtils.isEmpty(headerTaskBean.getTaskid())) {
            task = headerTaskBean.getTaskid();
        } else {
            task = headerTaskBean.getAdTaskid();
        }

        //请求接口 上报任务状态
        model.requestAddGold(sid, taskDes, "", "", task, "");

    }
}
