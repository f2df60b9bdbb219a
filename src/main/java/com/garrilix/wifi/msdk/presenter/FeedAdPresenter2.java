/*
 * Loads one template-style native feed ad through the mediation SDK and shows it in a FrameLayout
 * supplied by the caller. showFeedAd stores the container, sets loadPending and calls
 * loadAdFromConfig, which loads at once or waits for configCallback until the SDK config is ready.
 * loadAd requests one ad, and onAdLoaded caches the first one; if loadPending is set,
 * renderCachedAd binds the listeners and calls render. onRenderSuccess then places the express
 * view in the container. The exposed and clicked flags limit show and click reports, which go
 * through a lazily created AdReportModel.
 */
package com.garrilix.wifi.msdk.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTDislikeCallback;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback;
import com.bytedance.msdk.api.nativeAd.TTNativeExpressAdListener;
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd;
import com.bytedance.msdk.api.nativeAd.TTVideoListener;
import com.garrilix.AppApplication;
import com.garrilix.wifi.msdk.AdConstants;
import com.garrilix.wifi.msdk.model.AdReportModel;
import com.garrilix.wifi.msdk.utils.VideoOptionsFactory;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ScreenUtils;

import java.util.List;

/**
 * 信息流广告 业务逻辑
 */
public class FeedAdPresenter2 {

    public String logTag = "FeedAdViewPresenter";

    /**
     * Activity used for the dislike dialog and for the next load; showFeedAd replaces it only once
     * it is finishing or destroyed.
     */
    public Activity activity;
    /**
     * Snapshot of activity taken by loadAd; renderCachedAd drops the cached ad when this activity
     * is gone, since the ad was created with it.
     */
    public Activity loadActivity;
    public TTUnifiedNativeAd unifiedAd;
    public TTNativeAd cachedAd;
    public TTNativeAd currentAd;
    public AdReportModel reportModel;
    public FrameLayout adContainer;

    /**
     * Set by the first onAdShow after a reset, so a show is reported at most once until
     * renderCachedAd or showFeedAd clears it.
     */
    public boolean exposed;
    public int adStyleType = 0;
    public String slotId;
    /**
     * Marks that a caller wants an ad on screen; onAdLoaded renders only when this is set and
     * clears it first, so one request leads to at most one render.
     */
    public boolean loadPending;
    /**
     * Set by onRenderSuccess and cleared by loadAd; while true, renderCachedAd will not render the
     * cached ad again and loads a fresh one instead.
     */
    public boolean rendered;

    public boolean clicked;

    public FeedAdPresenter2(Activity activity, String slotId) {
        this(activity, slotId, 0);
    }

    public FeedAdPresenter2(Activity activity, String slotId, int adStyleType) {
        this.activity = activity;
        this.adStyleType = adStyleType;
        this.slotId = slotId;
    }

    /**
     * Shows cachedAd if it can still be used, otherwise discards it and starts a new load that
     * renders on arrival through loadPending.
     */
    public final void renderCachedAd() {

        // An ad from a finishing or destroyed activity is destroyed here, so the check below sees
        // null and takes the reload path.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (cachedAd != null) {
                cachedAd.destroy();
                cachedAd = null;
            }
        }

        if (loadActivity == null || loadActivity.isDestroyed() || loadActivity.isFinishing()) {
            if (cachedAd != null) {
                cachedAd.destroy();
                cachedAd = null;
            }
        }
        exposed = false;
        // Destroys the ad previously on screen before it is replaced, but not when it is the same
        // object that is about to be shown again.
        if (currentAd != null && currentAd != cachedAd) {
            currentAd.destroy();
        }
        currentAd = cachedAd;
        // Only express (template) ads are rendered here; a non-express ad, a missing ad or one
        // already rendered all lead to a reload.
        if (cachedAd!=null && cachedAd.isExpressAd() && !rendered) {
            // Listeners must be set before render, because onRenderSuccess is what adds the view
            // to the container.
            bindAdListeners(currentAd);
            try {
                LogUtils.d(logTag, "渲染视频---render---");
                currentAd.render();//调用render方法进行渲染
            }catch (Exception e){
                e.printStackTrace();
                LogUtils.d(logTag, "渲染视频---render---异常");
            }
        } else {
            //没有缓存中的广告,重新拉去
            loadPending = true;
            currentAd = null;
            if (cachedAd != null) {
                cachedAd.destroy();
            }
            cachedAd = null;
            loadAdFromConfig();
        }
    }

    /**
     * When the config is not loaded yet, loading is deferred to configCallback instead of being
     * dropped.
     */
    public final void loadAdFromConfig() {
        if (TTMediationAdSdk.configLoadSuccess()) {
            LogUtils.i(logTag, "load ad 当前config配置存在，直接加载");
            loadAd();
        } else {
            LogUtils.i(logTag, "load ad 当前config配置不存在，正在请求config配置....");
            //注册配置加载回调
            TTMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    /**
     * Event type "1" is sent from onAdShow and "2" from onAdClick; the last argument is always an
     * empty string.
     */
    public final void reportAdData(String adId, String adName, String adType, String eventType) {
        if (reportModel == null) {
            reportModel = new AdReportModel();
        }
        reportModel.reportEvent(adId, adName, adType, eventType, "");
    }

    public final void bindAdListeners(final TTNativeAd ad) {
        // The dislike callback is set only for ads that offer one; picking a reason clears the
        // container but does not destroy the ad.
        if (ad.hasDislike()) {
            ad.setDislikeCallback(activity, new TTDislikeCallback() {
                @Override
                public void onSelected(int position, String value) {
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                    }
                }

                @Override
                public void onCancel() {
                    LogUtils.d(logTag, "dislike 点击了取消");
                }

                @Override
                public void onRefuse() {

                }

                @Override
                public void onShow() {

                }
            });
        }

        ad.setTTNativeAdListener(new TTNativeExpressAdListener() {

            //广告被点击时调用，不区分 SDK 渲染和自渲染广告。
            @Override
            public void onAdClick() {
                LogUtils.d(logTag, "onAdClick");
                // Reports only the first click after each show, because onAdShow resets clicked.
                if (!clicked) {
                    clicked = true;
                    // Platform ids 1, 3 and 7 each report under their own network name; a click on
                    // an ad from any other platform id is logged but not reported.
                    if(ad.getAdNetworkPlatformId() == 1){
                        reportAdData(ad.getAdNetworkRitId(), "穿山甲", "信息流", "2");
                    }
                    if(ad.getAdNetworkPlatformId() == 3){
                        reportAdData(ad.getAdNetworkRitId(),"广点通", "信息流", "2");
                    }
                    if(ad.getAdNetworkPlatformId() == 7){
                        reportAdData(ad.getAdNetworkRitId(), "快手","信息流", "2");
                    }
                }
            }

            //广告展示时调用，不区分 SDK 渲染和自渲染广告。
            @Override
            public void onAdShow() {
                LogUtils.d(logTag, "onAdShow");
                // Each show re-enables one click report.
                clicked = false;

                if (!exposed) {
                    exposed = true;
                    LogUtils.i(logTag, "展示");
                    if(ad.getAdNetworkPlatformId() == 1){
                        reportAdData(ad.getAdNetworkRitId(), "穿山甲", "信息流", "1");
                    }
                    if(ad.getAdNetworkPlatformId() == 3){
                        reportAdData(ad.getAdNetworkRitId(), "广点通", "信息流", "1");
                    }
                    if(ad.getAdNetworkPlatformId() == 7){
                        reportAdData(ad.getAdNetworkRitId(), "快手", "信息流", "1");
                    }
                }
            }

            //广告模板渲染失败时调用，请不要移除广告或者重新添加广告View。
            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtils.d(logTag, "onRenderFail   code=" + code + ",msg=" + msg);
            }

            //广告模板渲染成功时调用， width和height是SDK返回的渲染后View的宽高值，可能为0，SDK内部会根据情况控制WRAP_CONTENT或具体的像素值
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtils.d(logTag, "onRenderSuccess 模板渲染成功:" + "width=" + width + ",height=" + height);

                if (adContainer != null) {
                    View expressView = ad.getExpressView();
                    // A view that already has a parent is not added again, since Android's addView
                    // throws for a child that already has a parent; older views are removed first
                    // so the container holds only this ad.
                    if (expressView != null && expressView.getParent() == null) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.CENTER;
                        adContainer.removeAllViews();
                        adContainer.addView(expressView, layoutParams);
                    }
                }

                // Set even when adContainer is null, so renderCachedAd will then reload rather
                // than render this ad a second time.
                rendered = true;
            }
        });

        //用于监听视频的生命周期事件。
        ad.setTTVideoListener(new TTVideoListener() {
            //视频开始播放时的回调
            @Override
            public void onVideoStart() {
                LogUtils.d(logTag, "onVideoStart");
            }

            //视频暂停播放时的回调
            @Override
            public void onVideoPause() {
                LogUtils.d(logTag, "onVideoPause");
            }

            //视频继续播放时的回调
            @Override
            public void onVideoResume() {
                LogUtils.d(logTag, "onVideoResume");
            }

            //视频播放结束时的回调
            @Override
            public void onVideoCompleted() {
                LogUtils.d(logTag, "onVideoCompleted");
            }

            //视频播放失败时的回调
            @Override
            public void onVideoError(AdError adError) {
                LogUtils.d(logTag, "onVideoError code=" + adError.code + " msg=" + adError.message);
            }
        });
    }

    /**
     * 显示信息流广告
     */
    public void showFeedAd(FrameLayout container, Activity activity) {
        // The new activity is used only when the stored one is no longer alive; a live earlier
        // activity is kept.
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing()) {
            this.activity = activity;
        }
        LogUtils.i(logTag, "showFeedAd isLoadAd");
        clicked = false;
        exposed = false;
        // When adsDisabled is set, nothing is loaded and the container is not stored. Only the
        // click and exposure flags are reset.
        if (AppApplication.adsDisabled) {
            return;
        }

        // The container is stored before loading so that onRenderSuccess has a place to put the
        // view.
        adContainer = container;
        loadPending = true;
        loadAdFromConfig();
    }

    /**
     * Runs once the SDK config arrives; it unregisters itself before loading so that this
     * registration leads to only one load.
     */
    public TTSettingConfigCallback configCallback = new TTSettingConfigCallback() {
        @Override
        public void configLoad() {
            LogUtils.i(logTag, "load ad 在config 回调中加载");
            TTMediationAdSdk.unregisterConfigCallback(configCallback);
            //在config 回调中加载广告
            loadAd();

        }
    };


    public final void loadAd() {
        // Without an activity nothing is requested and loadPending stays set.
        if (activity==null){
            return;
        }
        loadActivity = activity;
        // An empty or null slotId falls back to the shared express banner slot from AdConstants.
        String adUnitId = TextUtils.isEmpty(slotId) ? AdConstants.getExpressBannerSlotId() : slotId;
        unifiedAd = new TTUnifiedNativeAd(loadActivity, adUnitId);
        //模板广告请求配置
        TTVideoOption option = VideoOptionsFactory.createMutedVideoOption();
        // Requested image width: adStyleType 1 gives 365, any other value gives 343. The height is
        // the width divided by 1.16 and truncated, so 343 gives 295 and 365 gives 314. The slot's
        // own style type is fixed at 1 whatever adStyleType is.
        int adViewWidth = 0;
        if(adStyleType == 1){
            adViewWidth = 365;
        } else {
            adViewWidth = 343;
        }
        LogUtils.d(logTag,"DimenUtil.getPhoneWidthPixels(mActivity)==" + ScreenUtils.getScreenWidth(activity));
        LogUtils.d(logTag,"adViewWidth==" + adViewWidth);
        AdSlot adSlot = new AdSlot.Builder()
                .setTTVideoOption(option)
                .setAdStyleType(1)
                .setSupportDeepLink(true)
                .setImageAdSize(adViewWidth, (int) (adViewWidth/1.16))//设置需要的图片的尺寸。
                .setAdCount(1)
                .build();
        // Cleared before the request so that the ad about to arrive can be rendered by
        // renderCachedAd.
        rendered = false;
        unifiedAd.loadAd(adSlot, new TTNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<TTNativeAd> ads) {
                if (ads != null && !ads.isEmpty()) {
                    LogUtils.i(logTag, "on FeedAdLoaded: 缓存成功!");

                    for (final TTNativeAd ad : ads) {
                        if (ad != null) {
                            // 广告类型
                            LogUtils.i(logTag, "   ");
                            LogUtils.i(logTag, "adNetworkPlatformId: " + ad.getAdNetworkPlatformId() + "   adNetworkRitId：" + ad.getAdNetworkRitId() + "   preEcpm: " + ad.getPreEcpm());
                        }
                    }

                    // Only the first ad is kept; the loop above just logs each non-null ad, and
                    // setAdCount(1) asks for one. A cached ad that is still present is overwritten
                    // without being destroyed.
                    cachedAd = ads.get(0);

                    //用户如果在缓存到来之前点击过显示广告，进行渲染
                    if (loadPending) {
                        loadPending = false;
                        renderCachedAd();
                    }
                } else {
                    // An empty result leaves cachedAd and loadPending unchanged.
                    LogUtils.i(logTag, "on FeedAdLoaded: ad is null!");
                }
            }

            @Override
            public void onAdLoadedFial(AdError adError) {
                LogUtils.i(logTag, "load feed ad error : " + adError.code + ", " + adError.message);
                // A failed load discards any older cached ad, destroying it unless it is the ad on
                // screen (currentAd). loadPending stays set, so the next successful load still
                // renders.
                if (cachedAd != null) {
                    if (cachedAd != currentAd) {
                        cachedAd.destroy();
                    }
                    cachedAd = null;
                }
            }
        });
    }

}
