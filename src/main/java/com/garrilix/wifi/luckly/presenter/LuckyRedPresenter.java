/*
 * Connects the lucky red view with LuckyRedModel, both built in the constructor with this
 * presenter. loadData and loadMore send the stored "sid" value to the model. dispatchData gives
 * page beans to the view, and for a go result it hands the bean to the view and then calls
 * loadMore. Lifecycle methods map onto view calls: onStop starts banner auto-play and onDestroy
 * calls onInvisible.
 */
package com.garrilix.wifi.luckly.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garrilix.wifi.bean.LuckyRedGoBean;
import com.garrilix.wifi.bean.LuckyRedPageBean;
import com.garrilix.wifi.listener.LuckyRedGoListener;
import com.garrilix.wifi.luckly.model.LuckyRedModel;
import com.garrilix.wifi.luckly.view.LuckyRedView;
import com.garrilix.wifi.utils.SpUtils;

public class LuckyRedPresenter {

    public LuckyRedModel model;
    public LuckyRedView view;
    public Activity activity;

    public LuckyRedPresenter(Activity activity, LuckyRedGoListener listener, boolean isFullScreen) {
        this.activity=activity;
        view =new LuckyRedView(activity,this,listener,isFullScreen);
        model=new LuckyRedModel(this);
    }

    public View getRootView() {
        if (view!=null){
            return view.getRootView();
        }
        return null;
    }

    /**
     * Marks an auto start as pending on the view, then tries it at once.
     */
    public void start() {
        if (view!=null){
            view.setAutoStartPending(true);
            view.tryAutoStart();
        }
    }

    public void dispatchData(Object bean, int type) {
        if (view==null) return;
        if (bean instanceof LuckyRedPageBean) {
            LuckyRedPageBean pageBean = (LuckyRedPageBean) bean;
            view.setPageBean(pageBean);
        }else if (bean instanceof LuckyRedGoBean){
            LuckyRedGoBean goBean= (LuckyRedGoBean) bean;
            view.handleGoResult(goBean);
            // Fetch the follow-up data after a go result
            loadMore();
        }
    }

    public void loadData() {
        // The model is checked here as well, so a null model skips the request instead of
        // throwing.
        if (activity==null||model==null) return;
        String sid = SpUtils.getString("sid", activity);
        model.loadData(sid);
    }

    public void onVisible() {
        if (view!=null){
            view.onVisible();
        }
    }

    public void onStop() {
        if (view!=null){
            view.startBannerAutoPlay();
        }
    }

    public void release() {
        if (view!=null){
            view.releaseView();
        }
        if (model!=null){
            model.release();
        }
    }

    public void onDestroy() {
        if (view!=null){
            view.onInvisible();
        }
    }

    public void showError(String msg, int requestType) {
        if (view==null) return;
        view.onLoadError(msg);
    }

    public void loadMore() {
        if (activity==null||model==null) return;
        String sid = SpUtils.getString("sid", activity);
        model.loadMore(sid);
    }

    /**
     * There is no null check: view must still hold the object built in the constructor.
     */
    public void createView(Bundle savedInstanceState) {
        view.createView(savedInstanceState);
    }

    /**
     * Only calls the view's requestLuckyData; no model request is made here directly.
     */
    public void onFinish() {
        if (view!=null){
            view.requestLuckyData();
        }
    }
}
