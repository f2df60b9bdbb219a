package com.garrilix.wifi.listener;

import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.HomeMainAppTaskInfo;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeSignTask;

/**
 * Aggregates home-screen callbacks for gold updates, progress, flow info, app tasks, sign data,
 * start, failure and messages.
 */
public interface HomeListener {
    void onUpdate(String gold, boolean isWmcGold);
    void onProgress(int progress);
    void onFlowLoaded(FlowExchangeBean info);
    void onAppTask(HomeMainAppTaskInfo info);
    void onAppTaskDone(HomeMainAppTaskInfo info);
    void onTask(HomeSignTask task);
    void onSignLoaded(HomeMainSignBean bean);
    void onStart();
    void onFail(int code);
    void onMessage(String msg);
}
