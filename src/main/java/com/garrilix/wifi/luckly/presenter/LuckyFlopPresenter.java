/*
 * Connects a card-flop view with LuckyFlopModel, both built in the constructor with this
 * presenter. loadData and loadMore send the stored "sid" value to the model. dispatchData routes
 * flop data to the view for binding, and routes flop info to the view's flop start followed by a
 * fresh page load.
 */
package com.garrilix.wifi.luckly.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garrilix.wifi.bean.LuckyFlopData;
import com.garrilix.wifi.bean.LuckyFlopInfoData;
import com.garrilix.wifi.listener.LuckyFlopListener;
import com.garrilix.wifi.luckly.model.LuckyFlopModel;
import com.garrilix.wifi.luckly.view.LuckyFlopView;
import com.garrilix.wifi.utils.SpUtils;

public class LuckyFlopPresenter{

    public final LuckyFlopModel model;
    public LuckyFlopView view;
    public Activity activity;

    public LuckyFlopPresenter(Activity activity, LuckyFlopListener listener) {
        this.activity=activity;
        view=new LuckyFlopView(activity, this,listener);
        model=new LuckyFlopModel(this);
    }

    public void onCreate() {
    }

    public View getView(){
        if (view!=null){
            return view.getRootView();
        }
        return null;
    }

    public void loadData() {
        if (activity==null) return;
        String sid = SpUtils.getString("sid", activity);
        model.loadData(sid);
    }

    /**
     * Shows the prize straight away, without the flop start that dispatchData runs for the same
     * bean type.
     */
    public void showInfo(LuckyFlopInfoData infoData) {
        if (view==null) return;
        view.showPrize(infoData);
    }

    public void showMessage(String message,int requestType) {
        if (view==null) return;
        view.onDataError(message);
    }

    /**
     * After an info bean starts the flop, loadData fetches the page data again; requestType is not
     * read.
     */
    public void dispatchData(Object bean, int requestType) {
        if (view==null) return;
        if (bean instanceof LuckyFlopData) {
            LuckyFlopData data = (LuckyFlopData) bean;
            view.bindFlopData(data);
        }else if (bean instanceof LuckyFlopInfoData){
            LuckyFlopInfoData infoData = (LuckyFlopInfoData) bean;
            view.onFlopStart(infoData);
            loadData();
        }
    }

    public void onResume() {
        if (view!=null){
            view.reportPrize();
        }
    }

    public void refreshAd() {
        if (view!=null){
            view.refreshAd();
        }
    }

    public void hideLoading() {
        if (view!=null){
            view.startBannerAutoPlay();
        }
    }

    public void release() {
        if (view!=null){
            view.release();
        }
        if (model!=null){
            model.release();
        }
    }

    /**
     * Relies on view being non-null, as the constructor leaves it; the model gets no saved state.
     */
    public void restoreState(Bundle bundle) {
        view.onCreate(bundle);
    }

    /**
     * The View argument is not read; only the stored sid goes to the model.
     */
    public void loadMore(View view) {
        if (activity==null) return;
        String sid = SpUtils.getString("sid", activity);
        model.loadMore(sid);
    }
}
