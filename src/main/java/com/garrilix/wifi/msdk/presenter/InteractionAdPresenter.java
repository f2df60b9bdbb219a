/*
 * Loads one interstitial ad through the mediation SDK, shows it on a host activity and reports
 * show and click events. A shared singleton holds the host activity, the current ad and its flags.
 * show() calls showAdInternal(), which either displays a loaded ad or sets showPending and starts
 * a load. A load waits for the SDK config: loadAdIfConfigReady() loads at once, or registers
 * configCallback, whose configLoad() then calls loadAd(). A successful load with showPending set
 * runs showAdInternal() again after one second, and adListener destroys the ad on close, so each
 * display needs a fresh load.
 */
package com.garrilix.wifi.msdk.presenter;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.interstitial.TTInterstitialAd;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdListener;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdLoadCallback;
import com.garrilix.AppApplication;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.msdk.AdConstants;
import com.garrilix.wifi.msdk.model.AdReportModel;
import com.garrilix.wifi.utils.LogUtils;
import com.orhanobut.hawk.Hawk;

/**
 * 插屏广告处理类，单例
 */
public class InteractionAdPresenter {

    public String logTag = "InteractionAdPresenter";

    /**
     * volatile makes the double-checked locking in getInstance() see a fully built instance.
     */
    public volatile static InteractionAdPresenter instance;

    public Activity hostActivity;

    public boolean adShowing;
    public boolean clicked;
    public boolean adLoaded;
    public boolean showPending;

    public Activity loadedActivity;

    public AdReportModel reporter;

    /**
     * 获取单例
     */
    public static InteractionAdPresenter getInstance(Activity activity) {
        // Only the first caller's activity reaches the constructor; later calls return the
        // existing instance unchanged, so callers pass their activity again to show() to switch
        // the host.
        if (instance == null) {
            synchronized (InteractionAdPresenter.class) {
                if (instance == null) {
                    instance = new InteractionAdPresenter(activity);
                }
            }
        }
        return instance;
    }

    public InteractionAdPresenter(Activity activity) {
        // hostActivity is still null when the constructor starts, so the given activity is always
        // taken here.
        if (hostActivity == null || hostActivity.isDestroyed() || hostActivity.isFinishing() || activity instanceof HomeActivity) {
            this.hostActivity = activity;
        }

        //标记显示未尝试中
        showPending = false;

        // Starts loading at construction with showPending false, so the ad waits for a later
        // show() instead of appearing at once.
        loadAdIfConfigReady();
    }

    /**
     * 对外方法，显示广告
     */
    public void show(Activity activity) {
        LogUtils.d(logTag, "showInteractionAd  ");

        // The host is replaced only when the old one is missing, finishing or destroyed, or when
        // the caller is a HomeActivity, which always takes over.
        if (hostActivity == null || hostActivity.isDestroyed() || hostActivity.isFinishing() || activity instanceof HomeActivity) {
            this.hostActivity = activity;
        }

        // Resetting these lets the listener report the next show and click once each.
        clicked = false;
        adShowing = false;

        // With ads disabled nothing loads or shows, but the flags above are still reset.
        if (AppApplication.adsDisabled) {
            return;
        }

        showAdInternal();
    }

    /**
     * 显示广告
     */
    public final void showAdInternal() {

        // Both checks are needed, because adLoaded is cleared on show and on load failure while
        // the instance can still exist.
        if (adLoaded && interstitialAd != null) {
            interstitialAd.setTTAdInterstitialListener(adListener);
            interstitialAd.showAd(hostActivity);
        } else {
            LogUtils.d(logTag, "showInteractionAd  loadAdWithCallback ");
            //当前广告实例为空，需要重新加载
            if (interstitialAd != null) {
                // Drops the old instance before loadAd() builds a new one.
                interstitialAd.destroy();
                interstitialAd = null;
            }

            // onInterstitialLoad() reads this to show the ad as soon as loading finishes.
            showPending = true;

            loadAdIfConfigReady();
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        //取消注册广告配置监听
        TTMediationAdSdk.unregisterConfigCallback(configCallback);
        //销毁广告
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        // After release, the next show() takes the load path.
        adLoaded = false;
    }

    /**
     * 数据上报
     */
    public final void reportEvent(String adId, String adName, String adType, String eventType, String ecpm) {
        // The reporter is created on the first event and then reused.
        if (reporter == null) {
            reporter = new AdReportModel();
        }

        reporter.reportEvent(adId, adName, adType, eventType, ecpm);
    }

    /**
     * 广告资源配置监听
     */
    public TTSettingConfigCallback configCallback = new TTSettingConfigCallback() {
        @Override
        public void configLoad() {
            LogUtils.d(logTag, "load ad 在config 回调中加载");
            // Runs when the SDK reports its config loaded, then starts the actual load.
            loadAd();
        }
    };

    /**
     * 穿山甲插屏广告
     */
    public TTInterstitialAd interstitialAd;


    /**
     * Reports use event type "1" for a show and "2" for a click; only platform ids 1, 3 and 7 map
     * to a network name, and any other id sends no report.
     */
    public TTInterstitialAdListener adListener = new TTInterstitialAdListener() {
        @Override
        public void onInterstitialAdClick() {
            LogUtils.i(logTag, "onInterstitialAdClick");
            // clicked keeps repeated click callbacks within one display to a single report.
            if (!clicked && interstitialAd != null){
                clicked = true;

                if (interstitialAd.getAdNetworkPlatformId() == 1){
                    reportEvent(interstitialAd.getAdNetworkRitId(), "穿山甲", "插屏", "2", interstitialAd.getPreEcpm() + "");
                }
                if (interstitialAd.getAdNetworkPlatformId() == 3){
                    reportEvent(interstitialAd.getAdNetworkRitId(), "广点通", "插屏", "2", interstitialAd.getPreEcpm() + "");
                }
                if (interstitialAd.getAdNetworkPlatformId() == 7){
                    reportEvent(interstitialAd.getAdNetworkRitId(), "快手", "插屏", "2", interstitialAd.getPreEcpm() + "");
                }
            }
        }

        @Override
        public void onInterstitialClosed() {
            LogUtils.i(logTag, "onInterstitialClosed");
            clicked = false;
            adShowing = false;
            // Because the ad is destroyed on close, the next show() finds interstitialAd null and
            // loads again.
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
        }

        @Override
        public void onInterstitialShow() {
            // Clearing adLoaded stops showAdInternal() from showing the same ad a second time.
            adLoaded = false;
            LogUtils.i(logTag, "onInterstitialShow");

            Hawk.put("KEY_SHOW_INTERACTION_AD", false);

            // adShowing keeps a repeated show callback from reporting twice.
            if (!adShowing && interstitialAd != null) {
                adShowing = true;
                clicked = false;

                if (interstitialAd.getAdNetworkPlatformId() == 1){
                    reportEvent(interstitialAd.getAdNetworkRitId(), "穿山甲", "插屏", "1", interstitialAd.getPreEcpm() + "");
                }
                if (interstitialAd.getAdNetworkPlatformId() == 3){
                    reportEvent(interstitialAd.getAdNetworkRitId(), "广点通", "插屏", "1", interstitialAd.getPreEcpm() + "");
                }
                if (interstitialAd.getAdNetworkPlatformId() == 7){
                    reportEvent(interstitialAd.getAdNetworkRitId(), "快手", "插屏", "1", interstitialAd.getPreEcpm() + "");
                }
                LogUtils.d(logTag,  "adNetworkPlatformId: " + interstitialAd.getAdNetworkPlatformId() + "   adNetworkRitId：" + interstitialAd.getAdNetworkRitId() + "   preEcpm: " + interstitialAd.getPreEcpm());
            }
        }

        @Override
        public void onAdOpened() {
            LogUtils.i(logTag, "onAdOpened");
        }

        @Override
        public void onAdLeftApplication() {
            LogUtils.i(logTag, "onAdLeftApplication");
        }
    };


    /**
     * 判断配置是否存在，执行广告加载或者注册配置监听
     */
    public final void loadAdIfConfigReady() {
        // If the config is not ready, loading is deferred to configCallback.
        if (TTMediationAdSdk.configLoadSuccess()) {
            LogUtils.d(logTag, "load ad 当前config配置存在，直接加载");
            loadAd();
        } else {
            LogUtils.d(logTag, "load ad 当前config配置不存在，正在请求config配置....");
            //注册配置加载监听
            TTMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    /**
     * 加载广告
     */
    public final void loadAd() {
        // Without a host nothing loads, and a pending showPending stays set until a later load
        // succeeds.
        if (hostActivity == null) {
            return;
        }

        loadedActivity = hostActivity;

        interstitialAd = new TTInterstitialAd(hostActivity, AdConstants.getInterstitialSlotId());
        // Requests style type 1 with a preferred image size of 300 by 450.
        AdSlot adSlot = new AdSlot.Builder()
                .setAdStyleType(1)           //广告样式类型
                .setImageAdSize(300, 450)       //设定图片的期望尺寸
                .build();
        interstitialAd.loadAd(adSlot, new TTInterstitialAdLoadCallback() {
            @Override
            public void onInterstitialLoad() {
                adLoaded = true;
                LogUtils.d(logTag, "load interaction ad success ! " + "isShow = " + showPending);

                // For example, show() with nothing loaded sets showPending; the load succeeds
                // here, the flag is cleared, and 1000 ms later showAdInternal() finds adLoaded
                // true and shows the ad.
                if (showPending) {
                    showPending = false;

                    ThreadUtils.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            // The host may have finished during the delay; the ad then stays
                            // loaded for a later show().
                            if (hostActivity == null || hostActivity.isFinishing() || hostActivity.isDestroyed())
                                return;

                            showAdInternal();
                        }
                    }, 1000);
                }

            }

            @Override
            public void onInterstitialLoadFail(AdError error) {
                // Nothing retries here, and showPending stays true, so the next successful load
                // still displays the ad.
                adLoaded = false;
                LogUtils.d(logTag, "load interaction ad error : " + error.code + ", " + error.message);
            }

        });
    }


}
