/*
 * Drives the profile page. It builds a MineView and a HomeMeModel that both hold this presenter,
 * plus a HomeRewardModel that reports to the given RedPacketListener. onRefresh requests the page
 * data with the stored "sid". Results return through onListLoaded, whose list the view shows, and
 * onDataLoaded, whose string the view shows as a failure. Host lifecycle calls are forwarded to
 * the view and both models.
 */
package com.garrilix.wifi.main.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garrilix.wifi.listener.RedPacketListener;
import com.garrilix.wifi.listener.ResultListener;
import com.garrilix.wifi.main.model.HomeRewardModel;
import com.garrilix.wifi.main.model.HomeMeModel;
import com.garrilix.wifi.main.view.MineView;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SpUtils;

import java.util.List;

/**
 * 我的页面的控制层
 */
public class MinePresenter {
    public Context context;
    public MineView view;
    public HomeMeModel mineModel;
    public HomeRewardModel taskModel;

    public MinePresenter(Context context, ResultListener resultListener, RedPacketListener taskListener) {
        this.context = context;
        this.view = new MineView(context, this, resultListener);
        this.mineModel = new HomeMeModel(this);
        taskModel = new HomeRewardModel(taskListener);
    }

    /**
     * As on the charging page, the reward is sent only when a non-empty sid is stored; otherwise
     * nothing happens.
     */
    public void saveValue(String reward) {

        String sid = SpUtils.getString("sid", context);
        if (taskModel != null &&!TextUtils.isEmpty(sid)) {
            taskModel.loadReward(sid,reward);
        }

    }

    public void onResume() {
        if (this.view != null) {
            this.view.onResume();
        }
    }

    /**
     * The view is torn down first, then the profile model and the reward model.
     */
    public void onDestroy() {
        if (this.view != null) {
            this.view.onDestroy();
        }

        if (this.mineModel != null) {
            this.mineModel.reload();
        }

        if (taskModel != null) {
            taskModel.cancelRequest();
        }

    }

    public void init() {

    }

    /**
     * The same saved Bundle goes to the view and both models. The constructor must have run,
     * because none of them is null-checked here.
     */
    public void onCreate(Bundle savedInstanceState) {
        view.initView(savedInstanceState);
        mineModel.onCreate(savedInstanceState);
        taskModel.onRestoreState(savedInstanceState);
    }

    public void reload() {
        if (view != null) {
            view.openUserSettings();
        }
    }

    /**
     * currentPage is only logged. Every refresh requests the same "mine" data with argument 2,
     * whatever page is passed. Nothing is requested without a context.
     */
    public void onRefresh(int currentPage) {

        if (context == null) {
            return;
        }


        LogUtils.i("HomeMePresenter", "onRefresh  currentPage = " + currentPage);

        String sid = SpUtils.getString("sid", context);
        mineModel.request(sid,"mine",2);

    }

    public void onPause() {

        if (view != null) {
            view.onPause();
        }

        if (mineModel != null) {
            mineModel.onDestroy();
        }

        if (taskModel != null) {

            taskModel.onDestroy();
        }

    }

    /**
     * The string is shown by the view as a load failure message, and type is not used.
     */
    public void onDataLoaded(String dataList, int type) {

        view.onLoadFailed(dataList);

    }

    public void onListLoaded(List<Object> mineDataList, int type) {

        view.onLoadSuccess(mineDataList);

    }

    /**
     * Returns the view's root, or null once there is no view.
     */
    public View getView() {

        if (view != null) {
            return view.rootView;
        }

        return null;
    }

}
