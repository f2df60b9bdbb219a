/*
 * Drives a floating ad wall view inside one activity. bindWall stores the view and points the
 * shared RewardVideoPresenter at it. If the remote switch and the global ad flag allow, bindWall
 * shows the view and calls loadWall, which attaches a listener, sets credentials, picks a request
 * code from the wall type and loads with the saved sid. A message from the wall makes requestTa
 * play a reward video through the helper, and closeWall hides and destroys the view. Both the view
 * and the helper are set only by bindWall, so it must run before loadWall or requestTa do anything
 * useful.
 */
package com.garrilix.wifi.msdk.presenter;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.garrilix.AppApplication;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.msdk.AdConstants;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.mediamain.android.view.FoxWallView;
import com.mediamain.android.view.bean.MessageData;
import com.mediamain.android.view.interfaces.FoxListener;

/**
 * 推啊漂浮
 */

public class FoxWallPresenter {
    //    用于请求广告的Activity
    public Activity activity;
    /**
     * Set by bindWall even when null; loadWall uses it without a null check, so it relies on an
     * earlier bind with a real view.
     */
    public FoxWallView wallView;
    public boolean taSwitchClosed;
    /**
     * Taken once from the RewardVideoPresenter singleton, so every FoxWallPresenter shares the
     * same helper object.
     */
    public RewardVideoPresenter helper;

    public FoxWallPresenter(Activity activity) {
        this.activity = activity;
    }

    public void bindWall(FoxWallView wallView, int wallType) {
        this.wallView = wallView;
        if (wallView == null) {
            return;
        }
        // The task info and listener are reset only the first time this presenter binds; later
        // binds keep whatever the helper holds.
        if (helper == null) {
            helper = RewardVideoPresenter.getInstance(activity);
            helper.setTaskInfo(0, "", "");
            helper.setListener(null);
        }
        // Every bind re-points the shared helper at this presenter's view, so the wall bound most
        // recently is the one the helper knows.
        helper.setWallView(this.wallView);

        // The wall shows only when the switch equals 1 and adsDisabled is false. Otherwise it is
        // hidden and no ad is requested.
        taSwitchClosed = AppConfigModel.config.getTaSdkSwitch() != 1; //控制推啊显示的关闭开关
        Log.e("推啊漂浮", "显示漂浮closeTASDk = " + taSwitchClosed + " AppApplication.isCloseAllAd = " + AppApplication.adsDisabled);
        if (!taSwitchClosed && !AppApplication.adsDisabled) {
            wallView.setVisibility(View.VISIBLE);
            loadWall(wallType);
        } else {
            wallView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing if no view was bound or the activity is null; otherwise the hide and destroy
     * are posted with runOnUiThread, so a caller on any thread can use it.
     */
    public void closeWall() {
        if (wallView != null) {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("推啊漂浮", "关闭漂浮");
                        wallView.setVisibility(View.GONE);
                        wallView.destroy();
                    }
                });
            }
        }
    }

    // 请求激励视频任务
    public final void requestTa() {
        if (helper != null) {
            // A silent no-op until bindWall has created the helper.
            helper.showRewardVideo(10000, activity);
        }
    }

    /**
     * 加载推啊漂浮
     */
    public final void loadWall(final int wallType) {
        if (activity == null) {
            return;
        }
        wallView.setAdListener(new FoxListener() {

            @Override
            public void onAdActivityClose(String url) {
                Log.e("推啊漂浮", "onAdActivityClose:" + url);
            }

            @Override
            public void onAdClick() {
                Log.e("推啊漂浮", "onAdClick");
                // Clicks are the only callback counted as a statistics event; the other callbacks
                // just log.
                StatisticsUtils.getInstance().onEvent(activity, "count_click_ta");

            }

            @Override
            public void onAdExposure() {
                Log.e("推啊漂浮", "onAdExposure");
            }

            @Override
            public void onAdMessage(MessageData messageData) {
                Log.e("推啊漂浮", "onAdMessage video ");
                // A message from the wall is the trigger for the reward video, going through
                // requestTa and its helper check.
                requestTa();
            }

            @Override
            public void onCloseClick() {
                Log.e("推啊漂浮", "onCloseClick");
            }

            @Override
            public void onFailedToReceiveAd(int code, String msg) {
                Log.e("推啊漂浮", "onFailedToReceiveAd s = " + msg + " i = " + code);
            }

            @Override
            public void onLoadFailed() {
                Log.e("推啊漂浮", "onLoadFailed");
            }

            @Override
            public void onReceiveAd() {
                Log.e("推啊漂浮", "onReceiveAd");

                //切回主线程显示漂浮
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wallView.setVisibility(View.VISIBLE);
                    }
                });
            }

        });
        wallView.setConfigInfo(AdConstants.secretTokenA, AdConstants.secretTokenB);

        // Request code by wall type: 1 gives requestCodeC, 2 gives requestCodeB, and any other
        // value, such as 0 or 3, keeps requestCodeA.
        int typeCode = AdConstants.requestCodeA;

        if (wallType == 1) {
            typeCode = AdConstants.requestCodeC;
        } else if (wallType == 2) {
            typeCode = AdConstants.requestCodeB;
        }
        // The sid comes from shared preferences under the key "sid" and is passed unchanged to the
        // load.
        String sid = SpUtils.getString("sid", activity);
        wallView.loadAd(typeCode, sid);
    }
}
