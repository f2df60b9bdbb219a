/*
 * Coordinates the charging page: the constructor builds a BatteryChangeView and six models. Five
 * of the models receive this presenter and report back through methods such as onDataLoaded,
 * onHeaderTasks, onSignReward and onPowerUpSuccess, which pass the results on to the view.
 * HomeRewardModel reports to the given RedPacketListener instead. Requests read the session id
 * stored under the "sid" preference and hand it to a model. The host forwards its lifecycle calls:
 * onCreate hands the saved Bundle to the view and every model, onPause stops or cancels their
 * work, and onStop calls onDestroy on each model.
 */
package com.garrilix.wifi.main.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.bean.PowerUpRewardBean;
import com.garrilix.wifi.bean.RechargeGoldBean;
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.listener.FlowExchangeListener;
import com.garrilix.wifi.listener.GenericResultListener;
import com.garrilix.wifi.listener.RedPacketListener;
import com.garrilix.wifi.main.model.HomeBatteryInfoModel;
import com.garrilix.wifi.main.model.HomeDualTaskModel;
import com.garrilix.wifi.main.model.HomeHeaderTaskModel;
import com.garrilix.wifi.main.model.HomeRewardModel;
import com.garrilix.wifi.main.model.RechargeGoldModel;
import com.garrilix.wifi.main.model.SignRewardModel;
import com.garrilix.wifi.main.view.BatteryChangeView;
import com.garrilix.wifi.utils.AdUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SpUtils;

import java.util.List;

/**
 * 充电页面的主页面控制中心
 */
public class BatteryChangePresenter {

    /**
     * Created in the constructor and never replaced, yet every use is null-checked so that a
     * callback arriving late simply does nothing.
     */
    public BatteryChangeView view;

    public Context context;

    /**
     * Stays null until setTimeListener is called; until then startCountdown has no effect.
     */
    public GenericResultListener timeListener;

    public RechargeGoldModel goldModel;
    public final HomeHeaderTaskModel rechargeModel;
    public final SignRewardModel headerModel;


    public HomeDualTaskModel signModel;

    public HomeBatteryInfoModel batteryInfoModel;

    public HomeRewardModel taskModel;

    /**
     * Static, so it is shared by every instance. It is set by loadPageData and read again in
     * onDataLoaded, so the header tasks use the sid captured when the list was requested. It is
     * empty until the first loadPageData.
     */
    public static String currentSid = "";

    /**
     * The view is created before the models, and the models receive this presenter. Nothing is
     * requested here; loading starts with loadPageData.
     */
    public BatteryChangePresenter(Context context, FlowExchangeListener flowExchangeListener, RedPacketListener taskListener) {

        this.context = context;

        view = new BatteryChangeView(context, this, flowExchangeListener);

        signModel = new HomeDualTaskModel(null, this);
        goldModel = new RechargeGoldModel(null, this);
        rechargeModel = new HomeHeaderTaskModel(null, this);
        batteryInfoModel = new HomeBatteryInfoModel(null, this);
        headerModel = new SignRewardModel(this);
        taskModel = new HomeRewardModel(taskListener);

    }

    /**
     * When no sid is stored (null or empty), the reward is dropped without any request.
     */
    public void saveValue(String reward) {
        String sid = SpUtils.getString("sid", context);
        if (taskModel != null &&!TextUtils.isEmpty(sid)) {
            taskModel.loadReward(sid,reward);
        }

    }

    /**
     * Type 112 shows the code as an exchange message; every other type passes it to the view as a
     * load failure. Nothing is shown if the view is gone or the Activity is finishing or
     * destroyed.
     */
    public void handleResult(String code, int type) {


        if (view == null || isActivityGone()) {
            return;
        }

        if (type == 112) {
            view.showExchangeMessage(code);
        } else {
            view.onLoadFailed(code);
        }

    }

    public void setTimeListener(GenericResultListener timeListener) {
        this.timeListener = timeListener;
    }

    /**
     * The same saved Bundle, possibly null, goes to the view first and then to each model. The
     * constructor must have run so that none of them is null.
     */
    public void onCreate(Bundle savedInstanceState) {
        view.onCreate(savedInstanceState);

        signModel.onCreate(savedInstanceState);

        goldModel.onCreate(savedInstanceState);

        rechargeModel.onRestoreState(savedInstanceState);


        batteryInfoModel.onCreate(savedInstanceState);

        headerModel.onRestoreState(savedInstanceState);

        taskModel.onRestoreState(savedInstanceState);

    }

    public void onResume() {
        if (view != null) {
            view.startTaskCountdown();
        }

    }

    public void releaseAds() {

        AdUtils.release();

    }

    public void onRefreshStart() {
        if (view != null) {
            view.showLoading();
        }
    }

    /**
     * The sid is re-read on every call and stored in currentSid before the list request, because
     * the header-task request made later in onDataLoaded depends on it.
     */
    public void loadPageData(int requestType) {

        if (context == null || signModel == null) {
            return;
        }

        LogUtils.v("BatteryChangePresenter", "---loadPageData----- requestType = " + requestType);

        currentSid = SpUtils.getString("sid", context);
        signModel.requestTaskList(currentSid, requestType);

    }

    /**
     * The day number is sent as a string, for example day 3 becomes "3". The sid is read fresh
     * here rather than taken from currentSid.
     */
    public void requestSign(HomeMainSignBean item) {
        if (headerModel != null) {
            String sid = SpUtils.getString("sid", context);
            headerModel.requestSignReward(sid, item.getDay() + "");
        }
    }


    /**
     * A null context counts as gone. A context that is not an Activity is never treated as gone,
     * so only Activity hosts are checked for finishing or destroyed.
     */
    public final boolean isActivityGone() {
        if (context == null) {
            return true;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {

                return true;
            }
        }

        return false;
    }


    /**
     * The model's result arrives as a plain Object and is routed by its runtime type. A raw List
     * is handed to the view unchecked.
     */
    public void onDataLoaded(Object jsonObject, int type) {
        if (view == null || isActivityGone()) {
            return;
        }

        if (jsonObject instanceof List) {
            List dataList = (List) jsonObject;

            view.onDataLoaded(dataList);
            // The header's tasks load once the list has made the header.
            rechargeModel.loadHeaderTasks(currentSid);
        } else if (jsonObject instanceof RechargeGoldBean) {
            RechargeGoldBean rechargeGoldBean = (RechargeGoldBean) jsonObject;


        }

    }

    public void onError(int requestType, int code, String msg) {

        if (view == null || isActivityGone()) {
            return;
        }

    }

    public void onRefreshEnd() {

        if (view != null) {
            view.retryIfNeeded();
        }

    }

    public void onLoadStart() {

        if (view != null) {
            view.onPause();
        }

    }

    /**
     * Each member is null-checked independently, so one missing model does not stop the others
     * from being stopped.
     */
    public void onPause() {

        if (view != null) {
            view.onDestroy();
        }

        if (signModel != null) {
            signModel.cancel();
        }


        if (batteryInfoModel != null) {
            batteryInfoModel.release();
        }

        if (goldModel != null) {
            goldModel.reload();
        }


        if (rechargeModel != null) {
            rechargeModel.cancelRequest();
        }

        if (headerModel != null) {
            headerModel.cancelRequest();
        }


        if (taskModel != null) {

            taskModel.cancelRequest();
        }
    }

    /**
     * Only the view's presence is checked here, not the Activity state; the task list goes
     * straight to the view.
     */
    public void onHeaderTasks(List<MainHeaderTaskBean> mainHeaderTaskBeans, String sid) {
        if (view == null) {
            return;
        }

        view.updateTaskList(mainHeaderTaskBeans);


    }

    /**
     * This runs the destroy step of the view and every model, in the same order as onPause.
     */
    public void onStop() {

        if (view != null) {
            view.onStop();
        }

        if (signModel != null) {
            signModel.onDestroy();
        }


        if (batteryInfoModel != null) {
            batteryInfoModel.onDestroy();
        }

        if (goldModel != null) {
            goldModel.onDestroy();
        }


        if (rechargeModel != null) {
            rechargeModel.onDestroy();
        }

        if (headerModel != null) {
            headerModel.onDestroy();
        }

        if (taskModel != null) {

            taskModel.onDestroy();
        }



    }

    /**
     * The value is sent with the freshly read sid through the header model's power-up request.
     */
    public void submitSignReward(String value) {

        if (headerModel != null) {
            String sid = SpUtils.getString("sid", context);
            headerModel.requestPowerUp(sid, value);
        }


    }

    public void onSignReward(SignRewardBean signRewardBean) {

        LogUtils.d("BatteryChangeFragment", "signSuccess ShowGoldDialogFragment");

        if (view != null) {
            view.onRedPacketSuccess(signRewardBean);
        }

    }

    public void onPowerUpSuccess(PowerUpRewardBean powerUpRewardBean) {

        LogUtils.d("BatteryChangeFragment", "powerUpRewardSuccess ShowGoldDialogFragment");
        if (view != null) {
            view.onFlowShakeSuccess(powerUpRewardBean);
        }


    }

    /**
     * The cast to long happens before the multiplication, so the product is computed in 64 bits,
     * for example 30 seconds becomes 30000 ms. An int product would overflow above 2,147,483
     * seconds.
     */
    public void startCountdown(int timeSeconds, int adType) {

        if (timeListener != null) {
            timeListener.onResult((long) timeSeconds * 1000, adType);
        }
    }

    /**
     * Returns null when there is no view, so callers must handle a missing root view.
     */
    public View getView() {
        if (view != null) {
            return view.getRootView();
        }
        return null;
    }

    public void onRetry(int requestType) {
        if (view == null || isActivityGone()) {
            return;
        }
    }
}
