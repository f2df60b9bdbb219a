/*
 * Keeps one process-wide full-screen video ad preloaded and shows it on request. Construction and
 * every reload go through loadAdWhenConfigReady, which loads at once if the mediation config is
 * present and otherwise waits for configCallback. loadFullScreenAd then creates a fresh ad whose
 * callbacks set loadSuccess. showFullScreenVideo may swap in a live activity and calls
 * showLoadedAd, which shows the cached ad or sets needsReload so the next cache callback shows it.
 * Show, click and close are reported through reportAdData, each show starts preloading the next
 * ad, and the adShowing and clicked flags limit show and click reports to one each per showing.
 */
package com.garrilix.wifi.msdk.presenter;

import android.app.Activity;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdListener;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdLoadCallback;
import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.msdk.AdConstants;
import com.garrilix.wifi.msdk.model.AdReportModel;
import com.garrilix.wifi.msdk.utils.VideoOptionsFactory;
import com.garrilix.wifi.utils.AdUtils;
import com.garrilix.wifi.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 如果广告请求成功，但没有能展现广告。那么标记下，下次缓存成功要显示广告
 */
public class FullScreenVideoPresenter {

    /**
     * Replaced on each load; showLoadedAd copies it into showAd, and the show callbacks then use
     * and destroy showAd.
     */
    public TTFullVideoAd loadedAd;
    public TTFullVideoAd showAd;
    public String tag = "FullScreenVideoPresenter";
    /**
     * The activity the current ad was loaded with; showLoadedAd treats the ad as unusable once
     * this activity is destroyed or finishing.
     */
    public Activity currentActivity;
    public boolean needsReload; //缓存成功后是否需要展示广告
    /**
     * True after the load or cache callback; cleared when a new load starts, when loading fails,
     * when the ad shows, when either activity is dead, and on release.
     */
    public boolean loadSuccess;
    public boolean adShowing;
    public boolean clicked;
    public AdReportModel reportModel;

    /**
     * The activity used for loading and showing. showFullScreenVideo replaces it only when it is
     * null or dead, or when the new one is a HomeActivity.
     */
    public Activity activity;

    public static volatile FullScreenVideoPresenter instance;

    public FullScreenVideoPresenter(Activity activity) {
        // At construction this.activity is still null, so the passed activity is always stored
        // here.
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing() || activity instanceof HomeActivity) {
            this.activity = activity;
        }
        needsReload = false;
        loadAdWhenConfigReady();
    }

    // 回调接口实现
    public TTSettingConfigCallback configCallback = new TTSettingConfigCallback() {

        @Override
        public void configLoad() {
            LogUtils.d(tag, "load ad 在config 回调中加载");
            loadFullScreenAd();
        }
    };

    /**
     * Double-checked locking on the volatile instance; the activity argument matters only for the
     * first call, and later activities arrive through showFullScreenVideo.
     */
    public static FullScreenVideoPresenter getInstance(Activity activity) {

        if (instance == null) {
            synchronized (FullScreenVideoPresenter.class) {
                if (instance == null) {
                    instance = new FullScreenVideoPresenter(activity);
                }
            }
        }
        return instance;
    }


    /**
     * 配置已加载则直接加载广告，否则等待配置回调
     */
    public final void loadAdWhenConfigReady() {
        if (TTMediationAdSdk.configLoadSuccess()) {
            LogUtils.d(tag, "load ad 当前config配置存在，直接加载");
            loadFullScreenAd();
        } else {
            LogUtils.d(tag, "load ad 当前config配置不存在，正在请求config配置....");
            TTMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    public final void loadFullScreenAd() {
        if (activity == null) {
            return;
        }
        //记录加载广告时使用的 activity
        currentActivity = activity;
        // Cleared before the new request, so a show attempt during loading takes the reload branch
        // instead of showing a half-loaded ad.
        loadSuccess = false;
        //创建全屏视频广告加载器
        loadedAd = new TTFullVideoAd(activity, AdConstants.getFullScreenSlotId());
        //创建广告请求参数AdSlot
        TTVideoOption videoOption = VideoOptionsFactory.createUnmutedVideoOption();
        AdSlot adSlot = new AdSlot.Builder()
                .setTTVideoOption(videoOption)
                .setSupportDeepLink(true)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra")//附加参数
                .setOrientation(1)//期望视频的播放方向
                .build();

        //请求广告，调用load广告接口请求广告
        loadedAd.loadFullAd(adSlot, new TTFullVideoAdLoadCallback() {

            @Override
            public void onFullVideoLoadFail(AdError adError) {

                loadSuccess = false;
            }

            @Override
            public void onFullVideoAdLoad() {
                loadSuccess = true;
                LogUtils.e(tag, "onFullVideoAdLoad....加载成功！");
            }

            @Override
            public void onFullVideoCached() {
                loadSuccess = true;
                LogUtils.e(tag, "onFullVideoCached....缓存成功！");
                AdUtils.canShowFullVideo();
                // needsReload is set by showLoadedAd when a show was asked for before an ad was
                // ready. It is cleared before showing so that the deferred show happens once.
                if (needsReload) {
                    needsReload = false;
                    showLoadedAd();
                }
            }
        });
    }


    public void showFullScreenVideo(Activity activity) {

        LogUtils.d(tag, "showFullScreenVideo isLoadAd = ");
        // With adsDisabled set, no ad is shown and only the close event is posted.
        if (AdUtils.isFullVideoEnabled() || AppApplication.adsDisabled) {
            if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing() || activity instanceof HomeActivity) {
                this.activity = activity;
            }
            // Reset for each request so that the coming show and click are each reported once.
            clicked = false;
            adShowing = false;
            if (AppApplication.adsDisabled) {
                postCloseEvent();
            } else {
                showLoadedAd();
            }
        }
    }


    /**
     * 发送关闭全屏视频事件
     */
    public final void postCloseEvent() {
        EventBus.getDefault().post(new CloseFullScreenVideoEvent());
    }

    /**
     * 展示已加载的广告；无法展示时重新加载，并在缓存成功后展示
     */
    public final void showLoadedAd() {
        // A dead load or show activity marks the ad unusable, which sends the check below into the
        // reload branch.
        if (activity == null || activity.isDestroyed() || activity.isFinishing() ||
                currentActivity == null || currentActivity.isDestroyed() || currentActivity.isFinishing()) {
            loadSuccess = false;
        }
        this.showAd = loadedAd;
        if (activity != null) {
            Log.e(tag, "showFullScreenAd mActivity Destroyed = " + activity.isDestroyed() + " isFinishing = " + activity.isFinishing() + " mActivity = " + activity.toString());
        }
        LogUtils.e(tag, "showFullScreenAd loadSuccess = " + loadSuccess);
        // Example: a load finished in a live activity, showAd is non-null and canShowFullVideo is
        // true, so the ad plays. If loadSuccess is false or the ad is null, it reloads. If only
        // the frequency check fails, it takes the last branch.
        if (loadSuccess && showAd != null && AdUtils.canShowFullVideo()) {
            showAd.showFullAd(activity, new TTFullVideoAdListener() {
                @Override
                public void onFullVideoAdShow() {
                    //视频广告展示回调
                    LogUtils.e(tag, "onFullVideoAdShow");
                    loadSuccess = false;
                    // adShowing keeps a repeated show callback from reporting twice. Only platform
                    // ids 1, 3 and 7 are reported, with behavior "1".
                    if (!adShowing && showAd != null) {
                        adShowing = true; //防止重复上报展示
                        clicked = false;
                        if (showAd.getAdNetworkPlatformId() == 1) {
                            reportAdData(showAd.getAdNetworkRitId(), "穿山甲", "全屏视频", "1", showAd.getPreEcpm() + "");
                        }
                        if (showAd.getAdNetworkPlatformId() == 3) {
                            reportAdData(showAd.getAdNetworkRitId(), "广点通", "全屏视频", "1", showAd.getPreEcpm() + "");
                        }
                        if (showAd.getAdNetworkPlatformId() == 7) {
                            //可能下发的是快手的广告
                            reportAdData(showAd.getAdNetworkRitId(), "快手", "全屏视频", "1", showAd.getPreEcpm() + "");
                        }
                    }
                    // Each successful show immediately starts preloading the next ad, and
                    // needsReload is cleared so that cache does not auto-show.
                    needsReload = false;
                    loadAdWhenConfigReady();
                }

                @Override
                public void onFullVideoAdClick() {
                    //视频广告点击回调
                    LogUtils.e(tag, "onFullVideoAdClick");
                    // Only the first click per showing is reported, with behavior "2"; clicked is
                    // reset when the ad closes or a new show is requested.
                    if (!clicked && showAd != null) {
                        clicked = true;
                        if (showAd.getAdNetworkPlatformId() == 1) {
                            reportAdData(showAd.getAdNetworkRitId(), "穿山甲", "全屏视频", "2", showAd.getPreEcpm() + "");
                        }
                        if (showAd.getAdNetworkPlatformId() == 3) {
                            reportAdData(showAd.getAdNetworkRitId(), "广点通", "全屏视频", "2", showAd.getPreEcpm() + "");
                        }
                        if (showAd.getAdNetworkPlatformId() == 7) {
                            reportAdData(showAd.getAdNetworkRitId(), "快手", "全屏视频", "2", showAd.getPreEcpm() + "");
                        }
                    }
                }

                @Override
                public void onFullVideoAdClosed() {
                    //视频广告关闭回调
                    LogUtils.e(tag, "onFullVideoAdClosed");
                    // On close, the flags are reset, the close event is posted, behavior "3" is
                    // reported, and the shown ad is destroyed.
                    clicked = false;
                    adShowing = false;
                    postCloseEvent();
                    reportPreloadEcpm();
                    if (showAd != null) {
                        showAd.destroy();
                        showAd = null;
                    }
                }

                @Override
                public void onVideoComplete() {
                    //视频广告播放完成回调
                }

                @Override
                public void onSkippedVideo() {
                    //视频广告播放跳过回调
                }

                @Override
                public void onVideoError() {
                    //视频广告素材播放失败回调
                    LogUtils.e(tag, "onVideoError");
                    // A playback error also posts the close event so listeners are not left
                    // waiting, but it reports nothing.
                    postCloseEvent();
                    if (showAd != null) {
                        showAd.destroy();
                        showAd = null;
                    }
                }
            });
            LogUtils.d(tag, "adNetworkPlatformId: " + showAd.getAdNetworkPlatformId() + "   adNetworkRitId：" + showAd.getAdNetworkRitId() + "   preEcpm: " + showAd.getPreEcpm());
        } else if (!loadSuccess || showAd == null) {
            // showAd is the same object as loadedAd here, so destroying it discards the loaded ad.
            // needsReload then makes the next onFullVideoCached show the new one.
            if (showAd != null) {
                showAd.destroy();
                showAd = null;
            }
            needsReload = true;
            loadAdWhenConfigReady();
        } else {
            // A loaded ad that the frequency check refuses is kept, and the waiting screen goes on.
            postCloseEvent();
        }
    }

    /**
     * Reports behavior "3" for platform ids 1, 3 and 7. Other platform ids produce no report, and
     * nothing is reported if showAd is already null.
     */
    public final void reportPreloadEcpm() {
        if (showAd != null) {
            if (showAd.getAdNetworkPlatformId() == 1) {
                reportAdData(showAd.getAdNetworkRitId(), "穿山甲", "全屏视频", "3", showAd.getPreEcpm() + "");
            }
            if (showAd.getAdNetworkPlatformId() == 3) {
                reportAdData(showAd.getAdNetworkRitId(), "广点通", "全屏视频", "3", showAd.getPreEcpm() + "");
            }
            if (showAd.getAdNetworkPlatformId() == 7) {
                //可能下发的是快手的广告
                reportAdData(showAd.getAdNetworkRitId(), "快手", "全屏视频", "3", showAd.getPreEcpm() + "");
            }
        }
    }

    /**
     * 事件上报
     */
    public final void reportAdData(String ritId, String adopenType, String ritType, String behavior, String ecpm) {
        // Created lazily on first report and reused for every later one.
        if (reportModel == null) {
            reportModel = new AdReportModel();
        }
        reportModel.reportEvent(ritId, adopenType, ritType, behavior, ecpm);
    }


    /**
     * 在不需要时释放资源
     */
    public void release() {

        //移除监听
        TTMediationAdSdk.unregisterConfigCallback(configCallback);

        if (loadedAd != null) {
            loadedAd.destroy();
            loadedAd = null;
        }
        if (showAd != null) {
            showAd.destroy();
            showAd = null;
        }
        loadSuccess = false;

    }


}
