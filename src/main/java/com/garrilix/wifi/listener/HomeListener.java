package com.garrilix.wifi.listener;

import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.HomeMainAppTaskInfo;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeSignTask;

/**
 * Aggregates home-screen callbacks for gold updates, progress, flow info, app tasks, sign data,
 * the float-window permission request, failure and the flow reward gold.
 */
public interface HomeListener {
    void onUpdate(String gold, boolean isWmcGold);
    void onProgress(int progress);
    void onFlowLoaded(FlowExchangeBean info);
    void onAppTaskInfo(HomeMainAppTaskInfo info);
    void onAppTaskDone(HomeMainAppTaskInfo info);
    void showSignIn(HomeSignTask task);
    void onSignReceived(HomeMainSignBean bean);
    void onRequestFloatPermission();
    void onFail(int code);
    void setFlowRewardGold(String msg);
}
