/*
 * Keeps one feed express ad loaded ahead of time and renders it into a caller's FrameLayout, with
 * a process-wide instance from getInstance. Loading waits for the mediation config, registering
 * configCallback when the config is absent. loadNativeAd stores the result in loadedAd, and when
 * pendingShow is set the load callback goes straight to renderNativeAd, which moves the ad into
 * renderingAd, binds listeners and calls render(). onRenderSuccess places the express view in
 * adContainer, and onAdShow reports the impression and starts loading the next ad, so each shown
 * ad is followed by a preload.
 */
package com.garrilix.wifi.msdk.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.msdk.AdConstants;
import com.garrilix.wifi.msdk.model.AdReportModel;
import com.garrilix.wifi.msdk.utils.VideoOptionsFactory;
import com.garrilix.wifi.utils.DensityUtils;
import com.garrilix.wifi.utils.LogUtils;

import java.util.List;

public class FeedAdPresenter {
    public Activity activity;
    /**
     * The activity the current load was started with; renderNativeAd discards the cached ad once
     * this activity is finishing or destroyed.
     */
    public Activity loadActivity;
    public String logTag = "FeedAdSinglePresenter";
    /**
     * Cleared at the start of each load and set after a successful render. While it is set,
     * renderNativeAd loads a fresh ad instead of rendering.
     */
    public boolean renderBlocked;
    public boolean adLoading;

    /**
     * The newest ad from a load, waiting to be rendered.
     */
    public TTNativeAd loadedAd;
    /**
     * The ad currently rendered or being rendered; a failed load never destroys it.
     */
    public TTNativeAd renderingAd;

    public FrameLayout adContainer;
    public boolean renderSuccess;
    /**
     * Set when a caller wants an ad on screen. The load callback renders at once only while this
     * is true; otherwise it just caches the ad.
     */
    public boolean pendingShow;
    public boolean clicked; //是否点击广告的标记
    public boolean reportEnabled = true;

    public TTUnifiedNativeAd unifiedAdLoader;

    public AdReportModel reportModel;
    public String moduleType;
    /**
     * Only its emptiness matters: reportEvent turns it into the doubled or not-doubled button
     * label.
     */
    public String doubleTag;

    /**
     * Picks the 283 slot width over 301 in loadNativeAd, and makes resumeFeedAd reload instead of
     * reusing the cached ad.
     */
    public boolean largeImage;

    public static volatile FeedAdPresenter instance;

    /**
     * The field is still null at this point, so act is always taken. The preload started here runs
     * with pendingShow off, so the first ad is only cached.
     */
    public FeedAdPresenter(Activity act) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing() || act  instanceof HomeActivity) {
            activity = act;
        }
        pendingShow = false;
        loadAdWhenConfigReady();
    }

    /**
     * Only the first caller's activity reaches the constructor. Later callers get the same
     * instance and pass their activity through showFeedAd or resumeFeedAd.
     */
    public static FeedAdPresenter getInstance(Activity activity) {
        if (instance == null) {
            synchronized (FeedAdPresenter.class) {
                if(instance == null) {
                    instance = new FeedAdPresenter(activity);
                }
            }
        }
        return instance;
    }

    public void setReportParams(boolean enable,String moduleType,String doubleTag){
        this.reportEnabled = enable;
        this.moduleType = moduleType;
        this.doubleTag = doubleTag;
    }


    public void showFeedAd(FrameLayout container, boolean isLargeImage,Activity act) {
        // The stored activity is replaced when it is gone or when a HomeActivity is passed, so the
        // home screen always takes over, while other activities only fill a dead slot.
        if (activity == null || activity.isDestroyed() || activity.isFinishing() || act  instanceof HomeActivity) {
            activity = act;
        }
        LogUtils.d(logTag, "showFeedAd isLoadAd");

        // These flags are reset before the adsDisabled check, so they are cleared even when the
        // method returns early.
        clicked = false;
        renderSuccess = false;
        if(AppApplication.adsDisabled) return;
        // Kept for onRenderSuccess and the dislike callback, which later add the ad view to this
        // container or clear it.
        adContainer = container;
        largeImage = isLargeImage;
        // With pendingShow on, the load renders as soon as it returns, and the ad it returns
        // overwrites loadedAd.
        pendingShow = true;

        loadAdWhenConfigReady();
    }


    /**
     * Shows an ad again in a new container. A large-image layout forces a fresh load at the
     * smaller size with largeImage cleared; otherwise the cached ad is rendered, and
     * renderNativeAd itself reloads if there is none.
     */
    public void resumeFeedAd(FrameLayout container,Activity act) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing() || act  instanceof HomeActivity) {
            activity = act;
        }
        LogUtils.d(logTag, "showFeedAd isLoadAd");

        clicked = false;
        renderSuccess = false;
        if(AppApplication.adsDisabled) return;
        adContainer = container;
        if(largeImage){
            largeImage = false;
            pendingShow = true;
            loadAdWhenConfigReady();
        }else{
            renderNativeAd();
        }
    }

    /**
     * Runs the load once the SDK reports its config. destroy2 unregisters it so that a late config
     * does not start a load afterwards.
     */
    public TTSettingConfigCallback configCallback = new TTSettingConfigCallback() {
        @Override
        public void configLoad() {
            LogUtils.d(logTag, "load ad 在config 回调中加载");
            loadNativeAd();
        }
    };

    public final void loadAdWhenConfigReady() {
        if(TTMediationAdSdk.configLoadSuccess()) {
            LogUtils.d(logTag, "load ad 当前config配置存在，直接加载");
            loadNativeAd();
        } else {
            LogUtils.d(logTag, "load ad 当前config配置不存在，正在请求config配置....");
            TTMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    public final void loadNativeAd(){
        if(activity == null){
            return;
        }
        loadActivity = activity;
        // A new loader is built for every load, against the current activity and the feed express
        // slot.
        unifiedAdLoader = new TTUnifiedNativeAd(activity, AdConstants.getFeedExpressSlotId());
        TTVideoOption videoOption = VideoOptionsFactory.createMutedVideoOption();
        // The height is wid / 1.16, truncated: a width of 283 gives 243 (283 / 1.16 = 243.97), and
        // 301 gives 259 (259.48).
        int wid = largeImage ? 283 : 301;
        AdSlot adSlot = new AdSlot.Builder()
                .setTTVideoOption(videoOption)
                .setAdStyleType(1)
                .setSupportDeepLink(true)
                .setImageAdSize(wid, (int) (wid / 1.16))
                .setAdCount(1)
                .build();
        // Cleared before the load so the ad it returns can be rendered even though the previous ad
        // was already rendered.
        renderBlocked = false;
        //load ad
        unifiedAdLoader.loadAd(adSlot, new TTNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<TTNativeAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    LogUtils.d(logTag, "on FeedAdLoaded: ad is null!");
                    return;
                }
                LogUtils.d(logTag, "on FeedAdLoaded: 缓存成功!");
                for(TTNativeAd one:ads){
                    if(one!=null) {
                        LogUtils.d(logTag, "   ");
                        LogUtils.d(logTag, "adNetworkPlatformId: "+one.getAdNetworkPlatformId()+"   adNetworkRitId："+one.getAdNetworkRitId()+"   preEcpm: "+one.getPreEcpm());
                    }
                }
                // Only the first ad is kept; setAdCount(1) asks for one.
                loadedAd = ads.get(0);
                // Without pendingShow, the ad stays cached for the next showFeedAd or
                // resumeFeedAd.
                if(pendingShow){
                    pendingShow = false;
                    renderNativeAd();
                }
            }

            @Override
            public void onAdLoadedFial(AdError adError) {
                adLoading = false;
                LogUtils.d(logTag, "load feed ad error : " + adError.code + ", " + adError.message);
                // A failed load also destroys the ad cached from an earlier load, unless it is the
                // ad on screen (renderingAd), which is only dropped from loadedAd.
                if(loadedAd!=null){
                    if(loadedAd != renderingAd) {
                        loadedAd.destroy();
                    }
                    loadedAd = null;
                }
            }
        });
    }

    public final void renderNativeAd() {
        // If either activity is gone, the cached ad is destroyed, which sends the flow into the
        // reload branch below.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || loadActivity == null || loadActivity.isDestroyed() || loadActivity.isFinishing()){
            if(loadedAd!=null) {
                loadedAd.destroy();
                loadedAd = null;
            }
        }
        renderSuccess = false;
        // The old on-screen ad is destroyed only when a different ad is about to replace it.
        if (renderingAd != null && loadedAd != null && renderingAd != loadedAd) {
            renderingAd.destroy();
        }
        renderingAd = loadedAd;
        // When there is nothing to render, the ad is not an express ad, or renderBlocked is set,
        // both references are cleared and a load starts with pendingShow on, so the new ad renders
        // when it arrives.
        if (renderingAd == null || !renderingAd.isExpressAd()|| renderBlocked) {
            pendingShow = true;
            renderingAd = null;
            loadedAd = null;
            loadAdWhenConfigReady();
            return;
        }
        // Listeners are bound before render() because the view is placed by onRenderSuccess, not
        // by render() itself.
        bindListeners(renderingAd);
        /*
         * 调用render()后将拿到offer 渲染出模板广告或自渲染原生广告，可通过render回调
         * `onRenderSuccess` 或 渲染广告的样式来确定广告的返回
         * */
        try {
            LogUtils.i(logTag, "渲染视频---render---");
            renderingAd.render();

        }catch (Exception e){
            // A render exception is logged and swallowed; the ad stays in renderingAd and no
            // reload starts.
            e.printStackTrace();
            LogUtils.i(logTag, "渲染视频---render---异常");
        }
    }

    public final void bindListeners(TTNativeAd feedAd){

        if(feedAd.hasDislike()) {
            // Choosing a dislike reason empties the container but keeps both ad objects.
            feedAd.setDislikeCallback(activity, new TTDislikeCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int position, String value) {
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                    }
                }

                @Override
                public void onCancel() {
                    LogUtils.i(logTag, "dislike 点击了取消");
                }

                @Override
                public void onRefuse() {

                }
            });
        }
        feedAd.setTTNativeAdListener(new TTNativeExpressAdListener() {
            @Override
            public void onAdClick() {
                LogUtils.i(logTag, "onAdClick");
                // clicked limits the click report to one per display; showFeedAd, resumeFeedAd and
                // onAdShow reset it.
                if(!clicked) {
                    clicked = true;
                    // Only platform ids 1, 3 and 7 are reported, each with its own network label
                    // and event type "2"; clicks on other networks send nothing.
                    if (feedAd.getAdNetworkPlatformId() == 1) {
                            reportEvent(feedAd.getAdNetworkRitId(),"穿山甲","信息流","2","");
                    }
                    if (feedAd.getAdNetworkPlatformId() == 3) {
                            reportEvent(feedAd.getAdNetworkRitId(),"广点通","信息流","2","");
                    }
                    if (feedAd.getAdNetworkPlatformId() == 7) {
                            reportEvent(feedAd.getAdNetworkRitId(),"快手","信息流","2","");
                    }
                }
            }

            @Override
            public void onAdShow() {
                LogUtils.i(logTag, "onAdShow");
                clicked = false;
                // renderSuccess makes the impression report, event type "1", fire once per show
                // call.
                if (!renderSuccess) {
                    renderSuccess = true;
                    LogUtils.d(logTag, "展示");
                    if (feedAd.getAdNetworkPlatformId() == 1) {
                            reportEvent(feedAd.getAdNetworkRitId(),"穿山甲","信息流","1","");
                    }
                    if (feedAd.getAdNetworkPlatformId() == 3) {
                            reportEvent(feedAd.getAdNetworkRitId(),"广点通","信息流","1","");
                    }
                    if (feedAd.getAdNetworkPlatformId() == 7) {
                            reportEvent(feedAd.getAdNetworkRitId(),"快手","信息流","1","");
                    }

                    // 上报展示
                }
                // Each impression starts a preload with pendingShow off, so the next ad is cached
                // rather than rendered over this one.
                pendingShow = false;
                loadAdWhenConfigReady();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtils.i(logTag, "onRenderFail   code=" + code + ",msg=" + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtils.i(logTag, "onRenderSuccess 模板渲染成功:width=" + width + ",height=" + height);
                if (adContainer != null) {
                    View ad = feedAd.getExpressView();
                    if (ad != null) {
                        // A view that already has a parent is left where it is.
                        if (ad.getParent() == null) {
                            // -2 is LayoutParams.WRAP_CONTENT for both width and height.
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);

                            // Ads from platform 3 get a fixed height of 258 dp, converted to
                            // pixels through DensityUtils.
                            if(feedAd.getAdNetworkPlatformId() == 3) { //广点通
                                if (activity != null) {
                                    int h = DensityUtils.dpToPx(activity, 258.0F);
                                    params.height = h;
                                }
                            }

                            params.gravity = Gravity.CENTER;
                            adContainer.removeAllViews();
                            adContainer.addView(ad, params);
                        }
                    }
                }
                renderBlocked = true; //渲染成功后，此广告不能再渲染第二次
            }
        });
        // The video callbacks only log and do not change any presenter state.
        feedAd.setTTVideoListener(new TTVideoListener() {
            @Override
            public void onVideoStart() {
                LogUtils.i(logTag, "onVideoStart");
            }

            @Override
            public void onVideoPause() {
                LogUtils.i(logTag, "onVideoPause");
            }

            @Override
            public void onVideoResume() {
                LogUtils.i(logTag, "onVideoResume");
            }

            @Override
            public void onVideoCompleted() {
                LogUtils.i(logTag, "onVideoCompleted");
            }

            @Override
            public void onVideoError(AdError error) {
                LogUtils.i(logTag, "onVideoError code=" + error.code + " msg=" + error.message);
            }
        });
    }

    /**
     * Creates the report model on first use. With reporting enabled, the button label depends on
     * whether doubleTag is empty, and the module type is sent; otherwise both go out empty.
     * adsource_price travels in reportClick's clickType slot.
     */
    public final void reportEvent(String aid, String bigType, String smallType, String eventType,String adsource_price ){
        if(reportModel == null){
            reportModel = new AdReportModel();
        }
        if(reportEnabled) {
            String dTag = TextUtils.isEmpty(doubleTag) ? "无翻倍" : "有翻倍";
            LogUtils.d("---统计上报---", "aid="+aid + ",big_type="+bigType + ",small_type="+smallType + ",event_type="+eventType + ",btn_type="+dTag + ",module_type="+moduleType);
            reportModel.reportClick(aid, bigType, smallType, eventType, dTag, moduleType, adsource_price);
        } else {
            reportModel.reportClick(aid, bigType, smallType, eventType, "", "", adsource_price);
        }
    }

    public interface FeedAdListener{
    }

    public void setListener(FeedAdListener listener){}

    /**
     * Unregisters the config callback and destroys both ads. The static instance and the stored
     * activity stay, so getInstance keeps returning this presenter, and a later showFeedAd loads
     * afresh.
     */
    public void destroy2(){
        TTMediationAdSdk.unregisterConfigCallback(configCallback);
        if(loadedAd!=null){
            loadedAd.destroy();
            loadedAd = null;
        }
        if(renderingAd!=null){
            renderingAd.destroy();
            renderingAd = null;
        }
    }

}
