/*
 * Shows a splash ad through the ad SDK and signals, with a CloseHomeSplashEvent on EventBus, when
 * the splash should go away. loadSplashAd starts a 6-second watchdog message on the WeakHandler,
 * attaches listener callbacks to a TTSplashAd and loads it into adFrame. adFinished records that
 * the SDK has reached a loaded, shown or ending state, so the watchdog in handleMsg does not close
 * the splash a second time. Show and click callbacks report the network's rit id, its ecpm and an
 * event type to AdReportModel. requestPermissions loads the ad directly only when both permissions
 * are already granted.
 */
package com.garrilix.wifi.main.presenter;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.adapter.util.WeakHandler;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.splash.TTSplashAd;
import com.bytedance.msdk.api.splash.TTSplashAdListener;
import com.bytedance.msdk.api.splash.TTSplashAdLoadCallback;
import com.garrilix.wifi.bean.CloseHomeSplashEvent;
import com.garrilix.wifi.msdk.AdConstants;
import com.garrilix.wifi.msdk.model.AdReportModel;
import com.garrilix.wifi.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SplashPresenter implements WeakHandler.IHandler {
    public FragmentActivity activity;
    public FrameLayout adFrame;
    /**
     * True once the ad has loaded, shown, been dismissed or skipped, or timed out; the watchdog
     * closes the splash only while this is false.
     */
    public boolean adFinished;
    public TTSplashAd splashAd;
    public RelativeLayout splashContainer;
    /**
     * Limits click reporting to one per shown ad; onAdShow resets it.
     */
    public boolean adClicked;
    /**
     * Delivers the watchdog message back to handleMsg.
     */
    public final WeakHandler handler = new WeakHandler(this);
    public String logTag = "HomeSplashPresenter";
    public AdReportModel adReportModel;

    public SplashPresenter(FragmentActivity activity, FrameLayout adFrame, RelativeLayout splashContainer) {
        this.activity = activity;
        this.splashContainer = splashContainer;
        this.adFrame = adFrame;
    }

    public void onResume() {
    }

    /**
     * The report model is created on the first report and reused afterwards.
     */
    public final void reportAd(String aid, String adType, String scenes, String eventType, String price) {
        if (adReportModel == null) {
            adReportModel = new AdReportModel();
        }
        adReportModel.reportEvent(aid, adType, scenes, eventType, price);
    }

    public void onDestroy() {

    }

    @Override
    public void handleMsg(Message msg) {
        // Message 1000 is the watchdog posted by loadSplashAd. If the SDK has not reached a
        // finished state within 6 s, the splash is closed.
        if (msg.what == 1000 && !adFinished) {
            LogUtils.d(logTag, "已超时，跳到主页面");
            closeSplash();
        }
    }

    public void loadSplashAd() {
        if (activity == null) {
            return;
        }
        LogUtils.d(logTag, "loadSplashAd ");
        // Posted before the request, so a failed load still ends the splash: onSplashAdLoadFail
        // only logs, adFinished stays false, and this message closes the splash 6 s after loading
        // began.
        handler.sendEmptyMessageDelayed(1000, 6000L);
        splashAd = new TTSplashAd(activity, AdConstants.getSplashSlotId());
        //设置开屏广告监听器
        splashAd.setTTAdSplashListener(new TTSplashAdListener() {

            @Override
            public void onAdClicked() {
                LogUtils.d(logTag, "开屏 onAdClick");
                if (!adClicked) {
                    adClicked = true;
                    if (splashAd != null) {
                        String aid = splashAd.getAdNetworkRitId();
                        // When the SDK gives no rit id, the draw slot id is reported in its place.
                        if (TextUtils.isEmpty(aid)) {
                            aid = AdConstants.getDrawSlotId();
                            LogUtils.d(logTag, "aid == null 使用兜底  = " + aid);
                        }
                        // Only platform ids 3, 1 and 7 are reported, each with its own network
                        // label and event type "2" for a click; any other id sends no report.
                        if (splashAd.getAdNetworkPlatformId() == 3) {
                            reportAd(aid, "广点通", "开屏", "2", splashAd.getPreEcpm() + "");
                        } else if (splashAd.getAdNetworkPlatformId() == 1) {
                            reportAd(aid, "穿山甲", "开屏", "2", splashAd.getPreEcpm() + "");
                        } else if (splashAd.getAdNetworkPlatformId() == 7) {
                            reportAd(aid, "快手", "开屏", "2", splashAd.getPreEcpm() + "");
                        }
                    }
                }
            }

            @Override
            public void onAdDismiss() {
                LogUtils.d(logTag, "开屏 onAdDismiss");
                adFinished = true;
                closeSplash();
            }

            @Override
            public void onAdShow() {
                // Resetting adClicked lets the next shown ad report one click of its own.
                adClicked = false;
                LogUtils.d(logTag, "开屏展示 onAdShow ");
                adFinished = true;
                if (splashAd != null) {
                    String aid = splashAd.getAdNetworkRitId();
                    if (TextUtils.isEmpty(aid)) {
                        aid = AdConstants.getDrawSlotId();
                        LogUtils.d(logTag, "aid == null 使用兜底 = " + aid);
                    }
                    // Uses the same platform mapping as clicks, with event type "1" for a show.
                    if (splashAd.getAdNetworkPlatformId() == 3) {
                        reportAd(aid, "广点通", "开屏", "1", splashAd.getPreEcpm() + "");
                    } else if (splashAd.getAdNetworkPlatformId() == 1) {
                        reportAd(aid, "穿山甲", "开屏", "1", splashAd.getPreEcpm() + "");
                    } else if (splashAd.getAdNetworkPlatformId() == 7) {
                        reportAd(aid, "快手", "开屏", "1", splashAd.getPreEcpm() + "");
                    }
                }
            }

            @Override
            public void onAdSkip() {
                LogUtils.d(logTag, "开屏 onAdSkip");
                adFinished = true;
                closeSplash();
            }
        });
        // The slot asks for a 1080 by 1920 image and permits deep links.
        AdSlot adSlot = new AdSlot.Builder()
                .setSupportDeepLink(true)
                .setImageAdSize(1080, 1920)
                .build();
        // 开始请求开屏广告
        PangleNetworkRequestInfo pangleRequestInfo = new PangleNetworkRequestInfo(AdConstants.getAppId(), AdConstants.getDrawSlotId());

        // The last argument sets a 6000 ms load timeout, matching the watchdog; onAdLoadTimeout
        // closes the splash itself.
        splashAd.loadAd(adSlot, pangleRequestInfo, new TTSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadSuccess() {
                // Marking the ad finished here disarms the watchdog, so once the ad is showing,
                // only dismiss or skip closes the splash.
                adFinished = true;
                if (splashContainer != null) {
                    splashContainer.setVisibility(View.VISIBLE);
                }
                if (splashAd != null) {
                    splashAd.showAd(adFrame);
                    Log.e(logTag, "adNetworkPlatformId: " + splashAd.getAdNetworkPlatformId() + "   adNetworkRitId：" + splashAd.getAdNetworkRitId() + "   preEcpm: " + splashAd.getPreEcpm());
                }
                Log.e(logTag, "开屏 load splash ad success ");
            }

            @Override
            public void onSplashAdLoadFail(AdError adError) {
                Log.e(logTag, "开屏 load splash ad error : " + adError.code + ", " + adError.message);
            }

            @Override
            public void onAdLoadTimeout() {
                adFinished = true;
                Log.i(logTag, "开屏加载超时.......");
                closeSplash();
            }
        }, 6000);
    }

    /**
     * Closing is left to EventBus subscribers; no event is posted once the activity is finishing
     * or destroyed.
     */
    public final void closeSplash() {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            EventBus.getDefault().post(new CloseHomeSplashEvent());
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions() {
        // Collects only the permissions that are still missing. With none missing the ad loads at
        // once; otherwise the system dialog is shown with request code 1000 and this method does
        // not load the ad.
        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissions.size() == 0) {
            loadSplashAd();

        } else {
            //请求权限方法
            String[] permissionsArray = new String[permissions.size()];
            permissions.toArray(permissionsArray);//将集合转化为数组

            activity.requestPermissions(permissionsArray, 1000);
        }
    }
}
