/*
 * Drives the network-speed home screen: it builds HomeNetSpeedView and a set of models, and most
 * of those models call back into it. Most request methods read the stored "sid" at call time and
 * hand it to one model. The model callbacks, such as onFlowDataLoaded, onFlowRewardLoaded and
 * showHeaderTasks, forward their results to the view after null and lifecycle checks. The host
 * forwards its lifecycle through restoreState, onPause, onResume and onDestroy, and these fan out
 * to the view and the models. A flow-data result also schedules a header-task reload shortly
 * afterwards.
 */
package com.garrilix.wifi.main.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.FlowNetEvent;
import com.garrilix.wifi.bean.FlowRewardBean;
import com.garrilix.wifi.bean.HomeMainAppTaskInfo;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.listener.GenericResultListener;
import com.garrilix.wifi.listener.HomeListener;
import com.garrilix.wifi.listener.RedPacketListener;
import com.garrilix.wifi.main.model.HomeBatteryInfoModel;
import com.garrilix.wifi.main.model.HomeHeaderTaskModel;
import com.garrilix.wifi.main.model.HomeRewardModel;
import com.garrilix.wifi.main.model.HomeTaskModel;
import com.garrilix.wifi.main.model.HomeUpdateModel;
import com.garrilix.wifi.main.model.RechargeGoldModel;
import com.garrilix.wifi.main.model.RequestGoldModel;
import com.garrilix.wifi.main.model.RewardModel;
import com.garrilix.wifi.main.view.HomeNetSpeedView;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class NetSpeedPresenter {

    public HomeNetSpeedView view;
    public Context context;
    public HomeTaskModel netSpeedModel;
    public RechargeGoldModel exchangeModel;
    public HomeHeaderTaskModel taskModel;
    public HomeBatteryInfoModel flowModel;
    public RewardModel signModel;
    public RequestGoldModel appUsageModel;
    public HomeUpdateModel updateModel;
    public HomeRewardModel rewardModel;
    /**
     * Static, so every instance shares it; it is overwritten with the stored sid on each
     * loadPageData call.
     */
    public static String currentSid = "";
    /**
     * Receives countdown starts from startTimer. It stays null until setTimeListener is called,
     * and until then startTimer does nothing.
     */
    public GenericResultListener timeListener;

    /**
     * Every model except rewardModel gets this presenter as its callback target; rewardModel
     * reports to rewardListener instead.
     */
    public NetSpeedPresenter(Context context, HomeListener speedListener, RedPacketListener rewardListener) {
        this.context = context;
        view = new HomeNetSpeedView(this.context, this, speedListener);
        this.netSpeedModel = new HomeTaskModel(this);
        this.exchangeModel = new RechargeGoldModel(this, null);
        this.taskModel = new HomeHeaderTaskModel(this, null);
        this.flowModel = new HomeBatteryInfoModel(this, null);
        this.signModel = new RewardModel(this);
        this.appUsageModel = new RequestGoldModel(this);
        this.updateModel = new HomeUpdateModel(this);
        this.rewardModel = new HomeRewardModel(rewardListener);
    }

    public void logEvent(String eventName) {
        String sid = SpUtils.getString("sid", context);
        if (rewardModel == null || TextUtils.isEmpty(sid)) {
            return;
        }
        rewardModel.loadReward(sid, eventName);
    }

    public void showSignReward(SignRewardBean reward) {
        if (view != null) {
            view.onSignRewarded(reward);
        }
    }

    /**
     * Sign messages are shown through the view's exchange-error path.
     */
    public void showSignMessage(String toastMsg) {
        if (view != null) {
            view.onExchangeError(toastMsg);
        }
    }

    public void onFinish() {
    }

    /**
     * Returns null when no view exists; otherwise returns the view's root for the host to attach.
     */
    public View getView() {
        return view != null ? view.getRootView() : null;
    }

    /**
     * pageIndex is passed straight to the task model as the request type.
     */
    public void loadPageData(int pageIndex) {
        if (context == null || netSpeedModel == null) {
            return;
        }
        LogUtils.d("HomeNetSpeedPresenter", "---loadPageData----- requestType = " + pageIndex);
        String sid = SpUtils.getString("sid", context);
        currentSid = sid;
        netSpeedModel.requestTaskList(sid, pageIndex);
    }

    public void onStateChanged(int state) {
        if (view == null || isActivityGone()) {
            return;
        }
    }

    public void onFlowDataLoaded(Object data, int dataType) {
        if (view == null || isActivityGone()) {
            return;
        }
        // A List goes to the reward list and a FlowExchangeBean to the exchange result. Any other
        // type updates nothing but still schedules the reload below.
        if (data instanceof List) {
            List rewards = (List) data;
            this.view.onDataLoaded(rewards);
        } else if (data instanceof FlowExchangeBean) {
            FlowExchangeBean exchangeBean = (FlowExchangeBean) data;
            this.view.onFlowExchangeResult(exchangeBean);
        }
        // 300 ms later the header tasks are reloaded. The task does not recheck the activity;
        // loadTaskInfo checks only context and taskModel.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                loadTaskInfo();
            }
        }, 300L);
    }


    //查询流量挖宝记录回调
    public void onFlowRewardLoaded(FlowRewardBean flowRewardBean) {
        if (view != null) {
            view.onFlowRewarded(flowRewardBean);
        }
        // After the view shows the reward, the stored gold and count are zeroed. A zeroed
        // FlowNetEvent is then posted so EventBus subscribers receive the reset values.
        Hawk.put("KEY_FLOW_REWARD_GOLD", 0D);
        Hawk.put("KEY_FLOW_COUNT",0L);
        EventBus.getDefault().post(new FlowNetEvent(0D, 0L,0D,0D,false));
    }

    public void onExchangeResult(Object exchangeBean) {
        // Unchecked cast: a non-null argument of another type throws ClassCastException before the
        // view check.
        FlowExchangeBean exchangeResult = (FlowExchangeBean) exchangeBean;
        if (view != null) {
            view.onFlowExchange(exchangeResult);
        }
    }

    /**
     * taskInfo must be non-null; the used time is sent as its decimal string.
     */
    public void reportAppUsage(HomeMainAppTaskInfo taskInfo) {
        if (appUsageModel != null) {
            String sid = SpUtils.getString("sid", context);
            appUsageModel.requestGold(taskInfo.getUseAppRewardGold(), taskInfo.getmUsedTime() + "", taskInfo.getmPackageName(), sid);
        }
    }

    public final boolean isActivityGone() {
        if (context == null) {
            return true;
        }
        return (context instanceof Activity) && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

    public void hideLoading() {
        if (view != null) {
            view.hideProgress();
        }
    }

    public void showEmpty() {
        if (view != null) {
            view.onResume();
        }
    }

    public void showError(String msg, int state) {
        if (view == null || isActivityGone()) {
            return;
        }
        this.view.onLoadFailed(msg);
    }

    /**
     * The view pauses first, then each outstanding model request is stopped so no callback arrives
     * while paused.
     */
    public void onPause() {
        if (view != null) {
            view.onPause();
        }
        if (netSpeedModel != null) {
            netSpeedModel.cancel();
        }
        if (flowModel != null) {
            flowModel.release();
        }
        if (exchangeModel != null) {
            exchangeModel.reload();
        }
        if (taskModel != null) {
            taskModel.cancelRequest();
        }
        if (updateModel != null) {
            updateModel.cancelRequest();
        }
        if (appUsageModel != null) {
            appUsageModel.cancel();
        }
    }

    public void onResume() {
        if (view != null) {
            view.onResume();
        }
        if (netSpeedModel != null) {
            netSpeedModel.onDestroy();
        }
        if (flowModel != null) {
            flowModel.onDestroy();
        }
        if (exchangeModel != null) {
            exchangeModel.onDestroy();
        }
        if (taskModel != null) {
            taskModel.onDestroy();
        }
        if (updateModel != null) {
            updateModel.onDestroy();
        }
        if (appUsageModel != null) {
            appUsageModel.reset();
        }
    }

    /**
     * There are no null checks, so the view and models must exist; the constructor creates them.
     * The view is restored before the models, and the sign, usage and reward models are not given
     * the bundle.
     */
    public void restoreState(Bundle savedInstanceState) {
        this.view.onCreateView(savedInstanceState);
        netSpeedModel.onCreate(savedInstanceState);
        exchangeModel.onCreate(savedInstanceState);
        taskModel.onRestoreState(savedInstanceState);
        flowModel.onCreate(savedInstanceState);
        updateModel.onRestoreState(savedInstanceState);
    }

    /**
     * The stored sid and versionName go to the sign model's flow reward request.
     */
    public void submitSign(String versionName) {
        if (signModel != null) {
            String sid = SpUtils.getString("sid", context);
            signModel.requestFlowReward(sid, versionName);
        }
    }

    public void setTimeListener(GenericResultListener listener) {
        timeListener = listener;
    }

    /**
     * Seconds become milliseconds as a long, so 30 becomes 30000 and large values cannot overflow
     * int arithmetic.
     */
    public void startTimer(int totalSeconds, int rewardGold) {
        if (timeListener != null) {
            timeListener.onResult(totalSeconds * 1000L, rewardGold);
        }
    }

    /**
     * 请求签到数据
     */
    public void requestSignReward(HomeMainSignBean mainSignBean) {
        if (signModel != null) {
            String sid = SpUtils.getString("sid", context);
            // mainSignBean must be non-null; its day number is sent as a string, so day 3 goes out
            // as "3".
            signModel.requestSignReward(sid, mainSignBean.getDay() + "");
        }
    }

    public void onVisible(boolean isVisible) {
    }

    public void onLoadError(int requestCode, int resultCode, String resultData) {
        if (view != null && isActivityGone()) {
            return;
        }
    }

    public void updateProgress(int progress, int gold) {
        if (view != null) {
            view.onGoldChanged(progress);
        }
    }

    public void onRefresh() {
        if (view != null) {
            view.refreshData();
        }
    }

    /**
     * Reads the sid at call time, so a delayed call from onFlowDataLoaded uses whatever sid is
     * stored when it runs.
     */
    public void loadTaskInfo() {
        if (context != null && taskModel != null) {
            String sid = SpUtils.getString("sid", context);
            taskModel.loadHeaderTasks(sid);
        }
    }

    public void showHeaderTasks(List<MainHeaderTaskBean> beans, String serviceTime) {
        if (view == null) {
            return;
        }
        view.updateHeaderTasks(beans);
    }

    /**
     * Tears the view down (receiver, EventBus, service binding, countdown). The models were
     * already cancelled in onPause.
     */
    public void onDestroy() {
        if (view != null) {
            view.onDestroy();
        }
    }

    /**
     * With usage access granted, the app usage is read again for the app task rows.
     */
    public void setUsagePermission(boolean granted) {
        if (granted && view != null) {
            view.refreshUsageGold();
        }
    }

    public void onRequestUsagePermission() {
    }
}
