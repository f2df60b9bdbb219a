/*
 * Sits between a circular lottery view and two models, all created in the constructor and each
 * given this presenter. Loads read the stored "sid" value and go to LuckyDataModel via loadData or
 * to CircleLotteryModel via refreshData. dispatchData hands result and page beans to the view by
 * type. Lifecycle, clearState and release calls fan out to the view and both models, and each call
 * is guarded against a null field.
 */
package com.garrilix.wifi.luckly.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.garrilix.wifi.bean.CircleLotteryPageData;
import com.garrilix.wifi.bean.CircleLotteryResultData;
import com.garrilix.wifi.listener.CircleLotteryListener;
import com.garrilix.wifi.luckly.model.CircleLotteryModel;
import com.garrilix.wifi.luckly.model.LuckyDataModel;
import com.garrilix.wifi.luckly.view.CircleLotteryView;
import com.garrilix.wifi.utils.SpUtils;

public class CircleLotteryPresenter {
    public CircleLotteryModel model;
    public LuckyDataModel dataModel;
    public CircleLotteryView view;
    public Context context;
    public boolean fullScreen;

    public CircleLotteryPresenter(Context context,boolean fullScreen,CircleLotteryListener listener) {
        this.context=context;
        this.fullScreen = fullScreen;
        view=new CircleLotteryView(context,fullScreen,this,listener);
        model=new CircleLotteryModel(this);
        dataModel=new LuckyDataModel(this);
    }

    public View getView(){
        if (view!=null){
            return view.getRootView();
        }
        return null;
    }

    public void onResume(){
        if (view!=null){
            view.loadLotteryData();
        }
    }

    public void onPause(){
        if (view!=null){
            view.hideView();
        }
    }

    public void loadData() {
        if (context==null) return;
        String sid = SpUtils.getString("sid", context);
        dataModel.loadData(sid);
    }

    /**
     * The type argument is not read: routing depends only on the bean's runtime class, and beans
     * of any other class are dropped.
     */
    public void dispatchData(Object bean, int type) {
        // Results are ignored once the host activity is going away
        if (view==null||isDestroyed()) return;
        if (bean instanceof CircleLotteryResultData) {
            CircleLotteryResultData resultData = (CircleLotteryResultData) bean;
            view.onLotteryResult(resultData);
        } else if (bean instanceof CircleLotteryPageData) {
            CircleLotteryPageData data = (CircleLotteryPageData) bean;
            view.bindPageData(data);
        }
    }

    public void onShow() {
        if (view!=null){
            view.showRewardVideoAd();
        }
    }

    /**
     * A null context counts as destroyed. A non-Activity context, such as the application context,
     * is never reported destroyed, while an Activity counts once it is finishing or destroyed.
     */
    public final boolean isDestroyed(){
        if (context==null) return true;
        if (context instanceof Activity){
            if (((Activity) context).isFinishing()||((Activity) context).isDestroyed()){
                return true;
            }
        }
        return false;
    }

    /**
     * requestType is not read, so every failed request shows the same error on the view.
     */
    public void showError(String msg,int requestType) {
        if (view==null) return;
        view.onDataError(msg);
    }

    public void release() {
        if (view!=null){
            view.onDestroy();
        }
        if (dataModel!=null){
            dataModel.release();
        }
        if (model!=null){
            model.release();
        }
    }

    public void tryAutoLottery() {
        if (view==null) return;
        view.tryAutoLottery();
    }

    /**
     * Shows the no-chances-left state, and is skipped when the view is gone or the host is
     * finishing.
     */
    public void onRefresh() {
        if (view==null||isDestroyed()) return;
        view.showNoChancesLeft();
    }

    public void refreshData() {
        if (context==null) return;
        String sid = SpUtils.getString("sid", context);
        model.loadData(sid);
    }

    /**
     * Only restarts banner auto-play on the view; no loading indicator is touched here.
     */
    public void hideLoading() {
        if (view!=null){
            view.startBannerAutoPlay();
        }
    }

    public void clearState() {
        if (view!=null){
            view.stopBannerAutoPlay();
        }
        if (dataModel!=null){
            dataModel.clearState();
        }
        if (model!=null){
            model.clearState();
        }
    }

    /**
     * There are no null checks here: view and dataModel must still hold the objects made in the
     * constructor. CircleLotteryModel gets no saved state.
     */
    public void restoreState(Bundle bundle) {
        view.createView(bundle);
        dataModel.restoreState(bundle);
    }
}
