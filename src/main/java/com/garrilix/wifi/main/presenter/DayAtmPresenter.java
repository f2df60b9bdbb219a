/*
 * Loads daily ATM data through TaskRequestModel and shows it in a DayAtmFragment. fetchData reads
 * the sid from SpUtils on every call and asks the model to load. The model answers through
 * onResult, which dispatches on the result's type: a DayAtmBean is shown, and an AtmRewardBean
 * triggers a fresh fetch after a 200 delay. loadDayAtm only cancels the model's current request.
 */
package com.garrilix.wifi.main.presenter;

import android.content.Context;

import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.bean.AtmRewardBean;
import com.garrilix.wifi.bean.DayAtmBean;
import com.garrilix.wifi.main.fragment.DayAtmFragment;
import com.garrilix.wifi.main.model.TaskRequestModel;
import com.garrilix.wifi.utils.SpUtils;

public class DayAtmPresenter {
    public Context context;
    public TaskRequestModel model;
    public DayAtmFragment view;

    public DayAtmPresenter(Context context, DayAtmFragment view) {
        this.context = context;
        this.view = view;
        model = new TaskRequestModel(this);
    }

    /**
     * Only the description reaches the view. The code argument is dropped.
     */
    public void showToast(String des, int code) {
        if (view != null) {
            view.onDataError(des);
        }
    }
    /**
     * Only cancels the model's in-flight request and does not start a load.
     */
    public void loadDayAtm(){
        if(model != null){

            model.cancelRequest();
        }
    }

    public void fetchData() {
        // Read on each call, so a changed sid is used on the next fetch.
        String sid = SpUtils.getString("sid", context);
        if (model != null) {

            model.load(sid);
        }
    }

    /**
     * Results that are neither DayAtmBean nor AtmRewardBean are ignored.
     */
    public void onResult(Object o) {
        if (o instanceof DayAtmBean) {
            DayAtmBean bean = (DayAtmBean) o;
            if (view != null) {
                view.onDataLoaded(bean);
            }
        } else if (o instanceof AtmRewardBean) {
            //领取了atm 请求数据之前休眠一段时间
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    fetchData();
                }
            }, 200L);

        }
    }
}
