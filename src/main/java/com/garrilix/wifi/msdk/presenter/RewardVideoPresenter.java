/*
 * Loads and shows a mediated rewarded video ad through one shared instance, then turns a finished
 * view into a reward by posting an EventBus event or requesting gold, with the choice made by
 * callBackType. Callers set task info and a listener, then call showRewardVideo or
 * showRewardVideoWithType. If no cached ad is ready, showRewardAd marks loadPending and starts a
 * load, and onRewardVideoCached shows the ad once caching completes. Loading waits for the
 * mediation SDK config through checkConfigAndLoad and configCallback. Three CountDownTimers guard
 * loading (3 s), showing (4 s) and, for platform id 7, playback (15 s), and the rewardHandled flag
 * lets the close, verify and timeout paths dispatch a reward at most once per show.
 */
package com.garrilix.wifi.msdk.presenter;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdListener;
import com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback;
import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.GoldBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HomeRewardVideoTaskEvent;
import com.garrilix.wifi.bean.NewUserRedPacketEvent;
import com.garrilix.wifi.bean.RedPackRewardEvent;
import com.garrilix.wifi.bean.SignEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.listener.GenericPairListener;
import com.garrilix.wifi.listener.RedPacketListener;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.model.AddGoldDoubleModel;
import com.garrilix.wifi.msdk.AdConstants;
import com.garrilix.wifi.msdk.model.AdReportModel;
import com.garrilix.wifi.msdk.utils.VideoOptionsFactory;
import com.garrilix.wifi.utils.AdUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.mediamain.android.view.FoxWallView;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：视频（奖励）广告
 */
public class RewardVideoPresenter {

    public String tag = "RewardVideoPresenter";
    /**
     * Created lazily by getInstance with double-checked locking; volatile so other threads see the
     * fully built object.
     */
    public static volatile RewardVideoPresenter instance;

    public RedPacketListener listener;
    public Activity activity;

    /**
     * Activity that the latest loadRewardAd built its TTRewardAd with; showRewardAd checks its
     * state only when reuseActivity is false.
     */
    public Activity loadActivity;
    public FoxWallView wallView;  //媒体回调对象

    public TTRewardAd rewardAd;
    /**
     * The ad being shown; set from rewardAd at each show and cleared on close, on video error, or
     * when a show has to wait for loading.
     */
    public TTRewardAd currentAd;  //当前广告对象

    public String deviceId; //设备号
    public String taskId; //任务ID
    /**
     * Chooses the branch in dispatchCallback; the value 10000 also enables sendWallMessage.
     */
    public int callBackType; //回调类型
    public int position;
    /**
     * Derived from position in setTaskInfo; it changes the event that type 3000 posts.
     */
    public boolean isFloatTask;
    /**
     * While true, a finished or destroyed loadActivity does not make a loaded ad unusable.
     */
    public boolean reuseActivity = true;

    public boolean adClicked;  //广告是否被点击

    /**
     * Reset at the start of each show and set by dispatchCallback, so verify, close and the
     * playback timeout can each check it and skip a second reward.
     */
    public boolean rewardHandled;  //奖励是否已经回调处理

    public boolean loadSuccess;  //加载是否成功
    /**
     * Set when a show finds no ready ad; onRewardVideoCached consumes it, and the show and
     * playback timers, onRewardedAdShow and the 3 s loading timer (when forceShow is false) clear
     * it.
     */
    public boolean loadPending;  //缓存完成后 是否展示广告
    public boolean forceShow;  //加载超时时 是否提示正在加载

    public boolean timeOutStarted;  //是否启动播放超时
    public CountDownTimer timeOutTimer;

    public boolean showTimeoutStarted;  //是否启动显示超时
    public CountDownTimer showTimer;

    public boolean loadingTimeOutStarted;  //是否启动广告加载超时
    public CountDownTimer loadingTimer;

    /**
     * Only the first call uses its activity argument, and creating the instance starts an ad load;
     * later calls return the same object, and the show methods update the activity instead.
     */
    public static RewardVideoPresenter getInstance(Activity activity) {
        if (instance == null) {
            synchronized (RewardVideoPresenter.class) {
                if (instance == null) {
                    instance = new RewardVideoPresenter(activity);
                }
            }
        }
        return instance;
    }

    public RewardVideoPresenter(Activity activity) {
        // The field is still null inside the constructor, so this condition always holds here and
        // the passed activity is stored.
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing() || activity instanceof HomeActivity) {
            this.activity = activity;
        }
        adClicked = false;
        loadPending = false;
        // Starts loading at creation so an ad may already be cached by the first show.
        checkConfigAndLoad();
    }

    public void reloadIfInvalid() {
        // Reloads only when AdUtils reports the cached video as invalid and also reports that a
        // reload is needed.
        if (!AdUtils.isVideoValid() && AdUtils.isVideoReloadNeeded()) {
            LogUtils.d(tag, "video Invalid Reload ...... ");
            loadRewardAd();
        }
    }

    //设置广告监听
    public void setListener(RedPacketListener listener) {
        this.listener = listener;
    }


    /**
     * 显示广告流程
     */
    public void showRewardVideo(int showType, Activity activity) {
        LogUtils.d(tag, "showRewardVideo callBackType = " + showType);
        // Calls that come too fast are dropped silently with no callback, unless adsDisabled is
        // set, which skips the throttle.
        if (!AdUtils.isClickAllowed() && !AppApplication.adsDisabled) {
            LogUtils.d(tag, "2 点击太快 showType = ");
            return;
        }
        // Keeps the stored activity while it is still alive, unless the new one is a HomeActivity;
        // the ad is therefore shown on whichever activity survives this check.
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing() || activity instanceof HomeActivity) {
            this.activity = activity;
        }
        adClicked = false;
        this.callBackType = showType;
        // The global videoTipsEnabled is overwritten on every show. It is true for 11000 and 11001,
        // and for 5000 at the home flow and power-up positions.
        if (showType == 11000 || showType == 11001
                || (showType == 5000 && position == GoldEvent.POSITION_HOME_FLOW)
                || (showType == 5000 && position == GoldEvent.POSITION_HOME_POWER_UP)) {
            AppApplication.videoTipsEnabled = true;
        } else {
            AppApplication.videoTipsEnabled = false;
        }
        // Cleared before showing so this show's callbacks are allowed to dispatch the reward.
        rewardHandled = false;
        // Once AppApplication.adsDisabled is set, the reward is dispatched directly and no video is
        // played.
        if (AppApplication.adsDisabled) {
            dispatchCallback();
        } else {
            showRewardAd();
        }
    }

    /**
     * Call before a show: position decides videoTipsEnabled for type 5000 and goes into most
     * events, and taskId and deviceId go into the gold request and task events.
     */
    public void setTaskInfo(int p, String tId, String did) {
        position = p;
        taskId = tId;
        deviceId = did;
        // Any of the four header task positions marks a float task; every other position clears
        // the flag.
        if (position == GoldEvent.POSITION_HOME_HEADER_TASK_RIGHT_TOP
                || position == GoldEvent.POSITION_HOME_HEADER_TASK_RIGHT_BOTTOM
                || position == GoldEvent.POSITION_HOME_HEADER_TASK_LEFT_TOP
                || position == GoldEvent.POSITION_HOME_HEADER_TASK_LEFT_BOTTOM) {
            isFloatTask = true;
        } else {
            isFloatTask = false;
        }
        LogUtils.d(tag, "Position = " + position + " taskId = " + taskId + " isFloatTask = " + isFloatTask);
    }

    public void setForceShow(boolean force) {
        forceShow = force;
    }


    /**
     * Works like showRewardVideo, except that type 112 also skips the click throttle; otherwise
     * type is only logged.
     */
    public void showRewardVideoWithType(int showType, int type, Activity activity) {
        if (!AdUtils.isClickAllowed() && 112 != type && !AppApplication.adsDisabled) {
            LogUtils.d(tag, "1 点击太快 showType = " + type);
            return;
        }
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing() || activity instanceof HomeActivity) {
            this.activity = activity;
        }
        adClicked = false;
        this.callBackType = showType;
        if (showType == 11000 || showType == 11001
                || (showType == 5000 && position == GoldEvent.POSITION_HOME_FLOW)
                || (showType == 5000 && position == GoldEvent.POSITION_HOME_POWER_UP)) {
            AppApplication.videoTipsEnabled = true;
        } else {
            AppApplication.videoTipsEnabled = false;
        }
        rewardHandled = false;
        if (AppApplication.adsDisabled) {
            dispatchCallback();
        } else {
            showRewardAd();
        }
    }


    //分发回调
    public final void dispatchCallback() {
        // Set before dispatching so a later close or verify callback for the same show finds it
        // true and does nothing.
        rewardHandled = true;
        LogUtils.i(tag, "RewardVideo type = " + callBackType);
        // Type 2000 asks the server for gold, and each of the other listed types posts one event;
        // an unknown type posts nothing but is still marked handled.
        switch (callBackType) {
            case 2000: {
                requestGoldReward();  //请求服务器获取金币
                break;
            }
            case 3000:
                // For example, a show started after setTaskInfo with a right-top header position
                // posts an "index_video" GoldEvent carrying taskId, and any other position posts
                // "video" with an empty task id.
                if (isFloatTask) {
                    GoldEvent floatEvent = new GoldEvent(
                            true, "index_video", GoldEvent.POSITION_HOME, taskId);
                    EventBus.getDefault().post(floatEvent);
                } else {
                    GoldEvent videoEvent = new GoldEvent(
                            true, "video", GoldEvent.POSITION_HOME, "");
                    EventBus.getDefault().post(videoEvent);
                }
                break;
            case 4000:
                EventBus.getDefault().post(new TaskContinueEvent(
                        TaskContinueEvent.GUESS_IDIOM, position));
                break;
            case 5000:
                EventBus.getDefault().post(new TaskContinueEvent(
                        5000, position));
                break;
            case 7000:
                EventBus.getDefault().post(new TaskContinueEvent(
                        7000, position));
                break;
            case 8000:
                SignEvent signEvent = new SignEvent();
                EventBus.getDefault().post(signEvent);
                break;
            case 9000:
                EventBus.getDefault().post(new GoldEvent(
                        true, "ad", position, ""));
                break;
            case 11000:
                EventBus.getDefault().post(new NewUserRedPacketEvent(false));
                break;
            case 11001:
                EventBus.getDefault().post(new NewUserRedPacketEvent(true));
                break;
            case 12000:
                EventBus.getDefault().post(new HomeRewardVideoTaskEvent(
                        taskId, HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK, 1));
                break;
            case 13000:
                EventBus.getDefault().post(new HomeRewardVideoTaskEvent(
                        taskId, HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK, 2));
                break;
            case 14000:
                EventBus.getDefault().post(new RedPackRewardEvent(
                        position, "adReward"));
                break;
            case 15000:
                EventBus.getDefault().post(new HomeRewardVideoTaskEvent(
                        taskId, position, 3));
                break;
            default:
                break;
        }
        LogUtils.i(tag, "rewardVideoAd Callback");
    }

    /**
     * 加载广告
     */
    public final void loadRewardAd() {
        // The ad object needs an activity; with none, nothing is loaded and loadSuccess keeps its
        // old value.
        if (activity == null) {
            return;
        }
        // Remembered so showRewardAd can tell whether the activity the ad was loaded with is gone.
        loadActivity = activity;
        loadSuccess = false;
        // Each load builds a new TTRewardAd and replaces rewardAd, while an ad already being shown
        // stays reachable through currentAd.
        rewardAd = new TTRewardAd(activity, AdConstants.getRewardSlotId());
        TTVideoOption videoOption = VideoOptionsFactory.createUnmutedVideoOption();
        AdSlot adSlot = new AdSlot.Builder()
                .setTTVideoOption(videoOption)
                .setSupportDeepLink(true)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(1) //设置期望视频播放的方向
                .build();
        TTRewardedAdLoadCallback adLoadCallback = new TTRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoAdLoad() {
                // Success is marked already at load, but showRewardAd also requires
                // AdUtils.checkVideoCache before it shows.
                loadSuccess = true;
                Log.e(tag, "load RewardVideo ad success !");
            }

            @Override
            public void onRewardVideoCached() {
                // Stops the 3 s loading timer so no "not ready" toast appears after the ad has
                // arrived.
                cancelLoadingTimer();

                Log.d(tag, "onRewardVideoCached....缓存成功");
                AdUtils.checkVideoCache();
                loadSuccess = true;
                // Cleared before calling showRewardAd; if that call still finds nothing ready, it
                // sets the flag again and reloads.
                if (loadPending) {
                    loadPending = false;
                    //缓存完成后 展示等待中的广告
                    showRewardAd();
                }
                sendWallMessage(1101, "视频请求成功");
            }

            //加载失败的回调，比如在加载广告的时候，服务端请求出现问题，没填充
            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                // A failed load leaves loadPending as it is, so a waiting show ends only through
                // the loading timer or a later cache.
                loadSuccess = false;
                Log.e(tag, "load RewardVideo ad error : " + adError.code + ", " + adError.message);
            }

        };

        rewardAd.loadRewardAd(adSlot, adLoadCallback);
    }

    //开启展示广告超时检测
    public final void startShowTimeOut() {
        // Only one show timer runs at a time; a second show during the window leaves the first
        // timer running.
        if (showTimeoutStarted) {
            return;
        }
        cancelShowTimer();
        showTimeoutStarted = true;
        LogUtils.d(tag, "Video startShowTimeOut");
        // If onRewardedAdShow has not arrived after 4 seconds, the loaded ad is dropped, the user
        // is told to retry, and a fresh load starts.
        showTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                cancelShowTimer();

                loadSuccess = false;
                loadPending = false;

                ToastUtils.showToast("状态准备未就绪，请稍后再试");
                checkConfigAndLoad();
            }
        };
        showTimer.start();
    }

    //取消展示超时检测
    public final void cancelShowTimer() {
        // Clears the flag even when no timer exists, so startShowTimeOut can run again.
        LogUtils.d(tag, "Video cancelShowTimer");
        showTimeoutStarted = false;
        if (showTimer != null) {
            showTimer.cancel();
            showTimer = null;
        }
    }

    //广告展示 并分发监听回调
    public final void showRewardAd() {

        // loadSuccess is forced false when the display activity is gone, or, with reuseActivity
        // off, when the load activity is gone; the method then takes the loading branch.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            if (!reuseActivity) {
                //不复用加载时的 activity
                if (loadActivity == null || loadActivity.isDestroyed() || loadActivity.isFinishing()) {
                    //如果为空  或者已经结束
                    loadSuccess = false;
                }
            }
        } else {
            //Activity 销毁或为空
            loadSuccess = false;
        }
        // Takes the most recently loaded ad, so callbacks below refer to the ad of this show.
        currentAd = rewardAd;

        if (loadActivity != null) {
            Log.e(tag, "showRewardAd mLoadActivity Destroyed = "
                    + loadActivity.isDestroyed() + " isFinishing = " + loadActivity.isFinishing()
                    + " mLoadActivity = " + loadActivity.toString());
        }
        if (activity != null) {
            Log.e(tag, "showRewardAd mActivity Destroyed = "
                    + activity.isDestroyed() + " isFinishing = " + activity.isFinishing()
                    + " mActivity = " + activity.toString());
        }
        LogUtils.i(tag, "showRewardAd loadSuccess = " + loadSuccess);
        // All three must hold to show: a loaded flag, an ad object, and a cache that AdUtils
        // confirms.
        if (loadSuccess && currentAd != null && AdUtils.checkVideoCache()) {
            LogUtils.d(tag, "showRewardAd 展示");
            currentAd.showRewardAd(activity, new TTRewardedAdListener() {
                @Override
                public void onRewardVerify(RewardItem item) {
                    LogUtils.d(tag, "onRewardVerify");
                    // Only platform id 7 grants the reward at verify time; other platforms grant
                    // it when the ad closes.
                    if (currentAd != null && currentAd.getAdNetworkPlatformId() == 7) {
                        //如果是快手平台
                        if (!rewardHandled) {
                            dispatchCallback();
                            reportWatchFinished();
                            sendWallMessage(2401, "视频关闭");
                        }
                    }
                }

                @Override
                public void onRewardClick() {
                    LogUtils.d(tag, "onRewardClick isAdClicked = " + adClicked);
                    // adClicked makes only the first click of a show report; it is reset when a
                    // show starts and in onRewardedAdShow.
                    if (!adClicked && currentAd != null) {
                        adClicked = true;

                        LogUtils.i(tag, "onRewardClick adReport click id = " + rewardAd.getAdNetworkPlatformId());
                        // Event code "2" marks a click here, while "1" is used for a show and "3"
                        // for a finished watch.
                        if (currentAd.getAdNetworkPlatformId() == 1) {
                            reportAdEvent(currentAd.getAdNetworkRitId(), "穿山甲", "激励视频", "2", "" + currentAd.getPreEcpm());
                        }
                        if (currentAd.getAdNetworkPlatformId() == 3) {
                            reportAdEvent(currentAd.getAdNetworkRitId(), "广点通", "激励视频", "2", "" + currentAd.getPreEcpm());
                        }
                        if (currentAd.getAdNetworkPlatformId() == 7) {
                            reportAdEvent(currentAd.getAdNetworkRitId(), "快手", "激励视频", "2", "" + currentAd.getPreEcpm());
                        }
                        sendWallMessage(2301, "视频点击");
                    }
                }

                @Override
                public void onVideoError() {
                    LogUtils.d(tag, "onVideoError");
                    if (listener != null) {
                        // A playback error reports to the listener and drops the ad, but gives no
                        // reward.
                        listener.onError("RewardVideoErrorFull");
                    }
                    if (currentAd != null) {
                        currentAd.destroy();
                        currentAd = null;
                    }
                }

                @Override
                public void onRewardedAdShow() {
                    // The show arrived in time, so the 4 s show check is no longer needed.
                    cancelShowTimer();

                    LogUtils.d(tag, "onRewardedAdShow");
                    // The ad is used up, so the next show must wait for a new load.
                    loadSuccess = false;
                    adClicked = false;
                    if (currentAd == null) {
                        return;
                    }
                    if (currentAd.getAdNetworkPlatformId() == 3) {
                        reportAdEvent(currentAd.getAdNetworkRitId(), "广点通", "激励视频", "1", "" + currentAd.getPreEcpm());
                    }
                    if (currentAd.getAdNetworkPlatformId() == 1) {
                        reportAdEvent(currentAd.getAdNetworkRitId(), "穿山甲", "激励视频", "1", "" + currentAd.getPreEcpm());
                    }
                    if (currentAd.getAdNetworkPlatformId() == 7) {
                        // Stops the 15 s playback timer that showRewardAd starts for this
                        // platform.
                        cancelTimeOutTimer();
                        reportAdEvent(currentAd.getAdNetworkRitId(), "快手", "激励视频", "1", "" + currentAd.getPreEcpm());
                    }

                    sendWallMessage(2101, "视频播放开始");
                    // Starts preloading the next ad while this one plays, and cancels any waiting
                    // show.
                    loadPending = false;
                    checkConfigAndLoad();
                }

                @Override
                public void onRewardedAdClosed() {
                    LogUtils.d(tag, "onRewardedAdClosed");
                    // Grants the reward on close unless verify or the playback timeout already
                    // did.
                    if (!rewardHandled) {
                        dispatchCallback();
                        reportWatchFinished();
                        sendWallMessage(2401, "视频关闭");
                    }
                    if (currentAd != null) {
                        currentAd.destroy();
                        currentAd = null;
                    }
                }

                @Override
                public void onVideoComplete() {
                    LogUtils.d(tag, "onVideoComplete");
                    sendWallMessage(2201, "视频播放完成");
                }

                @Override
                public void onSkippedVideo() {
                    LogUtils.d(tag, "onSkippedVideo");
                }
            });

            // Platform id 7 gets a 15 s playback timer that grants the reward when it runs out;
            // other platforms get the 4 s show check.
            if (currentAd.getAdNetworkPlatformId() == 7) {
                startTimeOut();
            } else {
                //开启展示超时检测 如果超时下次重新拉取广告
                startShowTimeOut();
            }

            // A forced show applies only to the request that started it, so it is cleared once the
            // ad is shown.
            forceShow = false;
            LogUtils.d(tag, "showRewardAd adNetworkPlatformId: "
                    + currentAd.getAdNetworkPlatformId()
                    + "   adNetworkRitId："
                    + currentAd.getAdNetworkRitId()
                    + "   preEcpm: " + currentAd.getPreEcpm());
        } else {
            LogUtils.d(tag, "showRewardAd Loading 加载并展示 forceShow = " + forceShow);
            // No ad is ready: a 3 s loading timer starts, the show is marked pending, and a load
            // runs; onRewardVideoCached shows it when caching finishes.
            startLoadingTimeOut();
            //加载完成后再展示
            currentAd = null;
            loadPending = true;
            checkConfigAndLoad();
        }
    }

    //开始计时 如果播放超时 自动处理下次加载
    public final void startTimeOut() {
        if (timeOutStarted) {
            return;
        }

        cancelTimeOutTimer();
        timeOutStarted = true;
        LogUtils.d(tag, "Video startTimeOut");
        // After 15 seconds without a reward, a show event is reported and the reward is dispatched
        // anyway, and the next ad is loaded.
        timeOutTimer = new CountDownTimer(15 * 1000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                loadSuccess = false;
                timeOutStarted = false;
                loadPending = false;
                checkConfigAndLoad();
                if (!rewardHandled) {
                    reportShowEvent();
                    dispatchCallback();
                }
                cancelTimeOutTimer();
            }
        };

        timeOutTimer.start();
    }


    //取消计时
    public final void cancelTimeOutTimer() {
        LogUtils.d(tag, "Video cancelTimerOut");
        timeOutStarted = false;
        if (timeOutTimer != null) {
            timeOutTimer.cancel();
            timeOutTimer = null;
        }
    }

    //广告完成事件
    public final void reportWatchFinished() {
        // Reports event "3" for the platform id of the ad being shown; other ids report nothing.
        if (currentAd != null) {
            LogUtils.i(tag, "adReportVideoWatchFinish adReport click id = " + rewardAd.getAdNetworkPlatformId());
            if (currentAd.getAdNetworkPlatformId() == 1) {
                reportAdEvent(currentAd.getAdNetworkRitId(), "穿山甲", "激励视频", "3", "" + currentAd.getPreEcpm());
            }
            if (currentAd.getAdNetworkPlatformId() == 3) {
                reportAdEvent(currentAd.getAdNetworkRitId(), "广点通", "激励视频", "3", "" + currentAd.getPreEcpm());
            }
            if (currentAd.getAdNetworkPlatformId() == 7) {
                reportAdEvent(currentAd.getAdNetworkRitId(), "快手", "激励视频", "3", "" + currentAd.getPreEcpm());
            }
        }
    }

    //上报展示事件
    public final void reportShowEvent() {
        // Reports a show with event "1" under the platform id 7 label, and only when the ad has a
        // non-empty rit id.
        if (currentAd == null) {
            return;
        }
        if (!TextUtils.isEmpty(currentAd.getAdNetworkRitId())) {
            reportAdEvent(currentAd.getAdNetworkRitId(), "快手", "激励视频", "1", "" + currentAd.getPreEcpm());
        }
    }

    //上报广告事件
    public AdReportModel adReporter;

    public final void reportAdEvent(String ritId, String platform, String type, String event, String preEcpm) {
        // Created on first use and reused for every later report.
        if (adReporter == null) {
            adReporter = new AdReportModel();
        }
        adReporter.reportEvent(ritId, platform, type, event, preEcpm);
    }

    //开启广告加载超时控制
    public final void startLoadingTimeOut() {
        if (loadingTimeOutStarted) {
            return;
        }

        cancelLoadingTimer();
        loadingTimeOutStarted = true;
        LogUtils.d(tag, "Video startLoadingTimeOut");
        // After 3 seconds, forceShow keeps the show pending with a "please wait" toast, so the ad
        // still appears once cached; without it the pending show is dropped.
        loadingTimer = new CountDownTimer(1000 * 3, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                if (forceShow) {
                    ToastUtils.showToast("正在加载视频，请稍等");
                } else {
                    loadPending = false;
                    ToastUtils.showToast("状态准备未就绪，请稍后再试");
                }
                LogUtils.d(tag, "Video startLoadingTimeOut onFinish forceShow = " + forceShow);
                forceShow = false;
                cancelLoadingTimer();
            }
        };
        loadingTimer.start();
    }

    //取消广告加载超时控制 如果未被执行
    public final void cancelLoadingTimer() {
        LogUtils.d(tag, "Video cancelLoadingTimer");
        loadingTimeOutStarted = false;
        if (loadingTimer != null) {
            loadingTimer.cancel();
            loadingTimer = null;
        }
    }

    /**
     * With the SDK config ready, loading starts at once; otherwise configCallback is registered
     * and loads once configLoad fires. Each call made before the config is ready registers the
     * callback again.
     */
    public final void checkConfigAndLoad() {
        //config配置是否已经加载完成
        if (TTMediationAdSdk.configLoadSuccess()) {
            //配置加载完成以后，可直接调用
            LogUtils.d(tag, "load ad 当前config配置存在，直接加载");
            loadRewardAd();
        } else {
            //配置没有加载完成，则注册回调
            LogUtils.d(tag, "load ad 当前config配置不存在，正在请求config配置....");
            TTMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    public TTSettingConfigCallback configCallback = new TTSettingConfigCallback() {
        @Override
        public void configLoad() {
            //配置加载完成，再次调用广告加载接口
            LogUtils.d(tag, "load ad 在config 回调中加载");
            loadRewardAd();
        }
    };

    /**
     * Removes configCallback so a late config load does not start an ad load.
     */
    public void unregisterConfigCallback() {
        TTMediationAdSdk.unregisterConfigCallback(configCallback);
    }

    /**
     * 请求服务器增加金币
     */
    public void requestGoldReward() {
        LogUtils.i(tag, "---------- did =" + deviceId + " mTaskId = " + taskId);
        // The session id is read from SpUtils with the activity, so with no activity no request is
        // made and the listener is not called.
        if (activity == null) {
            return;
        }
        AddGoldDoubleModel doubleModel = new AddGoldDoubleModel(new GenericPairListener<GoldBean>() {
            @Override
            public void onResult(GoldBean goldBean, int code) {
                // Status 200 passes the granted gold to the listener tagged "double"; any other
                // status shows the server message and reports it as an error.
                if (code == 200) {
                    int addGold = goldBean.getGold();
                    if (listener != null) {
                        listener.onSuccess(addGold, "double");
                    }
                } else {
                    ToastUtils.showToast(goldBean.getMsg());
                    if (listener != null) {
                        listener.onError(goldBean.getMsg());
                    }
                }
            }

            @Override
            public void onError(String msg, int status) {
                // A network failure gives the listener a fixed retry message rather than the error
                // text.
                if (listener != null) {
                    listener.onError("网络错误、请稍后重试");
                }
            }
        });

        doubleModel.requestDoubleGold(SpUtils.getString("sid", activity),
                deviceId, taskId);
    }

    /**
     * 用来同步数据给媒体
     */
    public void setWallView(FoxWallView wallView) {
        this.wallView = wallView;
    }

    //向媒体发送广告回调
    public final void sendWallMessage(int what, String msg) {
        // Messages go to the wall view only for type 10000 shows, and only after setWallView has
        // supplied a view.
        if (wallView != null && callBackType == 10000) {
            wallView.sendMessage(what, msg);
        }
    }
}
