/*
 * Connects the home list screen to its data models. The constructor builds the HomeMainView and
 * the models, passing itself as the callback target for most of them. refreshData reads the stored
 * "sid" and either asks HomeMainModel for the "home" task page or, when no sid is stored, loads
 * app config instead. Results come back through onDataLoaded and onPageLoaded, which clear the
 * refreshing flag and forward to the view. That flag is the shared state that stops a second
 * refresh from starting while one is outstanding.
 */
package com.garrilix.wifi.main.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.listener.RedPacketListener;
import com.garrilix.wifi.listener.ResponseListener;
import com.garrilix.wifi.listener.ResultListener;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.main.model.HomeMainModel;
import com.garrilix.wifi.main.model.HomeRewardModel;
import com.garrilix.wifi.main.model.MainHeaderTaskModel;
import com.garrilix.wifi.main.view.HomeMainView;
import com.garrilix.wifi.utils.AdUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SpUtils;

import java.util.List;

/**
 * Presenter for the home main view. It is also the ResponseListener for its models.
 */
public class MainPresenter implements ResponseListener {
    public Context context;
    public HomeMainView view;
    public HomeMainModel taskModel;
    /**
     * Set when a task request is issued and cleared only in onPageLoaded and onDataLoaded; while
     * it is set, refreshData does nothing.
     */
    public boolean refreshing;
    /**
     * Page size sent with every home task request.
     */
    public int pageSize = 2;
    public AppConfigModel appConfigModel;
    public HomeRewardModel logModel;

    public MainPresenter(Context context, RedPacketListener rewardListener, ResultListener requestListener) {
        this.context = context;
        this.view = new HomeMainView(context, this, requestListener);
        this.taskModel = new HomeMainModel(this);
        // The header task model gets this presenter as its listener, but no reference to it is
        // kept.
        new MainHeaderTaskModel(this);
        this.logModel = new HomeRewardModel(rewardListener);
    }

    /**
     * Sends eventName to the reward model only when a non-empty "sid" is stored; without one the
     * event is dropped silently.
     */
    public void logEvent(String eventName) {
        String sid = SpUtils.getString("sid", context);
        if (logModel == null || TextUtils.isEmpty(sid)) {
            return;
        }
        logModel.loadReward(sid, eventName);
    }

    /**
     * A null context counts as gone. A non-Activity context is never gone, since only an Activity
     * can be finishing or destroyed.
     */
    public final boolean isActivityGone() {
        if (context == null) {
            return true;
        }
        return (context instanceof Activity) && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

    @Override
    public void onError(int requestType, String error) {
        if (isActivityGone()) {
            return;
        }
        LogUtils.i("HomeMainPresenter", "onSuccess  msg = " + error);
        // Retries with request type 2; refreshData issues that request only if no refresh is
        // flagged as running.
        refreshData(2);
    }

    public final void loadAppConfig() {
        // Does nothing while ads are disabled; the config model is created on first use and reused
        // afterwards.
        if (!AdUtils.isEnabled()) {
            return;
        }
        if (appConfigModel == null) {
            appConfigModel = new AppConfigModel(this);
        }
        String sid = SpUtils.getString("sid", context);
        appConfigModel.loadConfig(sid);
    }


    /**
     * The data string from this page callback is handed to the view's failure path.
     */
    public void onPageLoaded(String data, int requestType) {
        refreshing = false;
        if (view == null) {
            return;
        }
        view.onLoadFailed(data);
    }

    public void onDataLoaded(List<Object> homes, int requestType) {
        refreshing = false;
        if (view == null) {
            return;
        }
        view.onLoadSuccess(homes);
    }

    /**
     * Without a stored "sid" no task page is requested; app config is loaded instead.
     */
    public void refreshData(int requestType) {
        if (context != null && !refreshing) {
            refreshing = true;
            LogUtils.i("HomeMainPresenter", "onRefresh  requestType = " + requestType);
            String sid = SpUtils.getString("sid", context);
            if (!TextUtils.isEmpty(sid)) {
                taskModel.loadTasks(sid, "home", requestType, pageSize);
            } else {
                loadAppConfig();
            }
        }
    }

    /**
     * serviceTime is not used; only the bean list reaches the view.
     */
    public void onHeaderTasksLoaded(List<MainHeaderTaskBean> beans, String serviceTime) {
        if (view == null) {
            return;
        }
        view.setTaskList(beans);
    }

    @Override
    public void onSuccess(String msg) {
        LogUtils.i("HomeMainPresenter", "onSuccess  errMsg = " + msg);
    }
}
