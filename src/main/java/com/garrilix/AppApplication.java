/*
 * Application subclass that sets up shared services when a process starts and tracks which screens
 * are in the foreground. onCreate runs in a fixed order: storage, lifecycle callbacks, the WebView
 * directory, process detection, then the device id, channel, analytics and ad SDKs. It then
 * schedules a 3-second delayed task that runs the remaining SDKs and a daily start counter, but
 * only in the main process. The lifecycle callbacks count started activities to detect foreground
 * and background switches, pass timestamps to shouldShowSplash, toggle the net speed window flag
 * and overlay tips on reward-video screens.
 */
package com.garrilix;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cat.ereza.customactivityoncrash.activity.DefaultErrorActivity;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.activity.base.TTRewardExpressVideoActivity;
import com.bytedance.sdk.openadsdk.activity.base.TTRewardVideoActivity;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.activity.HomeSplashActivity;
import com.garrilix.wifi.msdk.AdConstants;
import com.garrilix.wifi.msdk.DramaSdkManager;
import com.garrilix.wifi.msdk.MediationSdkInitializer;
import com.garrilix.wifi.netspeed.NetSpeedWindow;
import com.garrilix.wifi.oaid.OaidHelper;
import com.garrilix.wifi.utils.ChannelUtils;
import com.garrilix.wifi.utils.DateUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.web.WebEngineInit;
import com.kwad.sdk.api.proxy.app.KsRewardVideoActivity;
import com.mediamain.android.view.base.FoxSDK;
import com.meituan.android.walle.ChannelInfo;
import com.orhanobut.hawk.Hawk;
import com.qq.e.ads.RewardvideoPortraitADActivity;
import com.qq.e.comm.managers.status.SDKStatus;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;

public class AppApplication extends Application {
    private static final String TAG = "JLAppApplication";
    /**
     * True only after initProcessInfo finds this process named exactly like the package; secondary
     * processes and any exception leave it false, and the delayed setup in onCreate is skipped
     * wherever it is false.
     */
    public boolean mainProcess;
    /**
     * Assigned in onCreate, so getApplication and getInstance return null before that point.
     */
    public static AppApplication instance;
    public static boolean isDebug;
    /**
     * On a new day the delayed task in onCreate resets the stored counter to 0, then increments it
     * once per main-process launch and writes it back to Hawk.
     */
    public static int appStartTimes;//应用启动次数统计

    /**
     * Lazily loads the id from SpUtils under the key held in sip and caches it in the static
     * field; while the stored value is empty, every call reads storage again. It needs appContext,
     * so it only works after onCreate.
     */
    public static String getSid() {
        if (TextUtils.isEmpty(sid)) {
            sid = SpUtils.getString(sip, appContext);
        }
        return sid;
    }

    public static boolean isDebugMode() {
        Log.i("bbz", "isDebug = " + isDebug);
        return isDebug;
    }
    /**
     * Receives the id requested by initOaid and stores it in the static oaid field, storing an
     * empty string when the result is empty; until the callback fires, and always below API 28,
     * oaid keeps its initial empty value.
     */
    public OaidHelper.OaidCallback oaidListener = new OaidHelper.OaidCallback() {
        @Override
        public void onOaidObtained(@NonNull String oaid) {
            Log.e("OnIdsAvalid OAID : ", oaid);
            if (!TextUtils.isEmpty(oaid)) {
                AppApplication.oaid = oaid;
            } else {
                AppApplication.oaid = "";
            }
        }
    };

    public static String getChannel() {
        return channel;
    }

    public static boolean initialLaunch = true;
    public static boolean videoTipsEnabled;//是否显示视频提示动画
    private final static String sip = "sid";
    public static String sid;
    public static String oaid = "";
    public static String channel;
    public static boolean isHomeVisible;

    public static Context appContext;
    public static boolean adsDisabled;
    public static boolean sdkInitialized;
    /**
     * Wall-clock millis of the last foreground-to-background switch, also overwritten with the
     * start time inside shouldShowSplash; 0 means no switch has happened yet.
     */
    public static long lastStopTime;
    /**
     * Count of activities between onStart and onStop; the changes from 0 to 1 and from 1 to 0 mark
     * the app coming to the foreground and going to the background.
     */
    public static int startedActivityCount;
    public static long startTimeMillis;
    /**
     * One-shot flag: when set, the next shouldShowSplash call treats the time away as zero and
     * clears the flag.
     */
    public static boolean skipNextSplash;
    public static String extraInfo;
    public static boolean floatTxGood;
    public static int clickCount;
    public static boolean useLtvChannel;
    public static boolean atmMoneyFlag;

    //dp转px
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    //    修改字体大小默认，系统字体不影响应用
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        return resources;
    }


    public static long setStartTimeMillis(long startTimeMillis) {
        AppApplication.startTimeMillis = startTimeMillis;
        return startTimeMillis;
    }

    public AppApplication() {
        super();
    }

    /**
     * Returns true only when more than 10 seconds passed between lastStopTime and startTimeMillis.
     * A zero lastStopTime and the skipNextSplash flag both force the gap to 0. Stopped at 100000
     * and started at 115000 gives 15000, so true; started at 105000 gives 5000, so false. It reads
     * startTimeMillis, so setStartTimeMillis must run first, as onActivityStarted does.
     */
    public static boolean shouldShowSplash() {
        long awayMillis = startTimeMillis - lastStopTime;
        if (lastStopTime == 0) {
            awayMillis = 0;
        }

        if (skipNextSplash) {
            skipNextSplash = false;
            awayMillis = 0;
        }
        // Overwrites the stop time with this start time, so a second call before the next
        // background switch sees a gap of 0 and returns false.
        lastStopTime = startTimeMillis;
        Log.e(TAG, "showSplash time = " + awayMillis);
        if (awayMillis > 1000 * 10) {
            return true;
        }

        return false;

    }

    public static Context getAppContext() {
        return appContext;
    }

    public static long setLastStopTime(long lastStopTime) {
        AppApplication.lastStopTime = lastStopTime;
        return lastStopTime;
    }

    public static AppApplication getApplication() {
        return instance;
    }

    public static AppApplication getInstance() {
        return instance;
    }

    /*监控应用的生命周期*/
    public final void registerActivityCallbacks() {
        long beginTime = System.currentTimeMillis();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityPreStarted(@NonNull Activity activity) {
                LogUtils.d(TAG, "onActivityPreStarted  ");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtils.d(TAG, "onActivityStarted  ");
                // Incremented before the check, so reaching 1 means no other activity of the app
                // was started: the app has just come to the foreground, and the very first launch
                // counts too.
                startedActivityCount++;
                if (startedActivityCount == 1) {
                    //从后台返回到前台,
                    setStartTimeMillis(System.currentTimeMillis());
                    // When the splash is due, the activity being started is finished and replaced
                    // by HomeSplashActivity; the rest of this block still runs.
                    if (shouldShowSplash()) {
                        activity.startActivity(new Intent(activity, HomeSplashActivity.class));
                        activity.finish();
                    }
                    // The stored type defaults to 3. Only types 1 and 2 set the window flag here,
                    // and onActivityStopped clears it for 0, 2 and 3, so with type 1 the flag
                    // stays set in the background and type 3 never sets it.
                    int type = Hawk.get("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 3);
                    if (type == 1 || type == 2) {
                        NetSpeedWindow.windowVisible = true;
                    }
                    LogUtils.d(TAG, " 从后台到前台  ");
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The reward-video screens come from the ad SDKs. The tip overlay is added once,
                // on the first resume.
                if (activity instanceof TTRewardVideoActivity
                        || activity instanceof TTRewardExpressVideoActivity
                        || activity instanceof KsRewardVideoActivity
                        || activity instanceof RewardvideoPortraitADActivity) {
                    addRewardTipViews(activity);
                }
                // Set on resume but cleared only in onActivityStopped, so the flag also stays true
                // while HomeActivity is paused but still started.
                if (activity instanceof HomeActivity) {
                    isHomeVisible = true;
                }
                LogUtils.d(TAG, "onActivityResumed activity = " + activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Every stop decrements the counter that onActivityStarted incremented, so start
                // and stop pairs keep it balanced. Reaching 0 records the background time that
                // shouldShowSplash later measures from.
                startedActivityCount--;
                //从前台切换到了后台
                if (startedActivityCount == 0) {
                    setLastStopTime(System.currentTimeMillis());
                    //从前台切换到了后台
                    int type = Hawk.get("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 3);
                    if (type == 0 || type == 2||type == 3) {
                        NetSpeedWindow.windowVisible = false;
                    }
                    LogUtils.d(TAG, " 前台回到了后台 ");
                }
                if (activity instanceof HomeActivity) {
                    isHomeVisible = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        Log.e(TAG, "registerActivity init spend =" + (System.currentTimeMillis() - beginTime));
    }

    /**
     * Finds this pid in the running-process list and sets mainProcess only when that entry's name
     * equals the package name exactly. A name made of the package plus a colon suffix belongs to a
     * secondary process and leaves the flag false.
     */
    public final void initProcessInfo() {
        long beginTime = System.currentTimeMillis();

        try {
            mainProcess = false;
            ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            int myPid = android.os.Process.myPid();
            String myPackageName = getPackageName();
            List<ActivityManager.RunningAppProcessInfo> processInfoList = mActivityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                if (processInfo.pid == myPid && processInfo.processName.startsWith(myPackageName)) {
                    if (myPackageName.equals(processInfo.processName)) {
                        mainProcess = true;
                        // 主进程直接返回，不输出耗时日志
                        return;
                    } else {
                        String[] procName = processInfo.processName.split(":");
                        if (procName.length > 1) {
                            String currentProcess = procName[procName.length - 1];
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "initProcessInfo init spend =" + (System.currentTimeMillis() - beginTime));
    }

    /**
     * Initialises analytics with the static channel and collects page views automatically in
     * legacy mode.
     */
    public final void initUmeng() {
        Log.e(TAG, "Umeng channel = " + getChannel());
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", getChannel(),
                UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
    }

    /**
     * Order matters here. instance and appContext come first because static helpers read them, and
     * Hawk is initialised before the lifecycle callbacks that read it. The WebView suffix is set
     * before any WebView is created in this process, and initProcessInfo runs before the delayed
     * task checks mainProcess.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();

        Hawk.init(appContext).build();

        registerActivityCallbacks();
        setWebViewDataDirectorySuffix();

        initProcessInfo();
        // isDebug is fixed to false here, so initBugReport in the delayed task returns without
        // installing the crash screen.
        isDebug = false;


        initOaid();

        // The channel must be resolved before initUmeng, which passes it to the analytics setup.
        initChannel();
        initUmeng();
        initTTAd();
        initMsdk();
        // Defers the remaining SDK setup by 3000 ms off the start path; the task is posted in
        // every process but does nothing outside the main process.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (AppApplication.isMainProcess(AppApplication.this)) {
                    FoxSDK.init(AppApplication.getApplication(), AdConstants.secretTokenA, AdConstants.secretTokenB);

                    // On a new day, as judged by DateUtils.isSameDay, the stored counter is reset
                    // to 0 before incrementing, so it counts launches within the current day. A
                    // stored 2 on the same day becomes 3, while any value on a new day becomes 1;
                    // today's date is saved alongside.
                    if (!DateUtils.isSameDay(9)) {
                        Hawk.put("KEY_APP_START_TIMES", 0);
                    }
                    appStartTimes = Hawk.get("KEY_APP_START_TIMES", 0);
                    appStartTimes = appStartTimes + 1;
                    Hawk.put("KEY_APP_START_TIMES", appStartTimes);
                    Hawk.put("KEY_APP_START_TIMES_DATE", DateUtils.getCurrentDate());

                    Log.e("gdt", " SDKVersion = " + SDKStatus.getIntegrationSDKVersion() + " appStartTimes = " + appStartTimes);
                    // x5内核初始化
                    runInitX5(AppApplication.this);
                    runInitBugReport(AppApplication.this);
                }

            }
        }, 1000 * 3);

    }

    public static void runInitBugReport(AppApplication application) {
        application.initBugReport();
    }




    public static void runInitX5(AppApplication application) {
        application.initX5();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // 内存不足，清理缓存
        Glide.get(this).clearMemory();
    }

    // 系统在内存紧张时调用，用于回收缓存资源
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.d(TAG, "onTrimMemory level = " + level);
        if (level == Application.TRIM_MEMORY_UI_HIDDEN) {
            // 应用界面被隐藏，清理 Glide 内存缓存
            Glide.get(this).clearMemory();
        }
        // 按级别裁剪 Glide 缓存
        Glide.get(this).trimMemory(level);
    }

    /**
     * Reads the flag set by initProcessInfo; it stays false until that method has run.
     */
    public static boolean isMainProcess(AppApplication application) {
        return application.mainProcess;
    }

    /**
     * Requests the id only on API 28 and above. The result arrives later through oaidListener, so
     * code reading oaid can see an empty value.
     */
    public final void initOaid() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            OaidHelper oaidHelper = new OaidHelper(oaidListener);
            oaidHelper.requestOaid(getApplicationContext());
        }
    }


    public final void initTTAd() {
        long beginTime = System.currentTimeMillis();
        MediationSdkInitializer.init(this);
        Log.e(TAG, "TTAd init spend =" + (System.currentTimeMillis() - beginTime));
    }

    /**
     * Adds the inflated tip layout, 180 by 80 dp, centred horizontally 170 dp below the top of the
     * content frame, but only while videoTipsEnabled is set.
     */
    public void showVideoTipsAnimation(Activity activity, FrameLayout container) {
        View tipsView = View.inflate(activity, R.layout.video_tips_view, null);
        if (!videoTipsEnabled || tipsView == null || container == null || activity == null) {
            return;
        }
        // 设置提示布局参数
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                dp2px(activity, 180), dp2px(activity, 80));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = dp2px(activity, 170);
        tipsView.setLayoutParams(layoutParams);
        container.addView(tipsView);
        // 创建一个AlphaAnimation（透明度动画）
       AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        // 设置动画持续时间（3秒）
        animation.setDuration(3000);
        // 设置动画重复次数
        animation.setRepeatCount(3);
        // 设置动画重复模式为逆序
        animation.setRepeatMode(Animation.REVERSE);
        // 将动画应用到view上
        tipsView.setAnimation(animation);
        // 开始动画
        animation.start();
        // The animation fades from 0 to 1 over 3 s and is repeated 3 times in reverse. That gives
        // 4 passes (in, out, in, out) over 12 s, ending transparent, after which the view is set
        // to GONE.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (tipsView != null) {
                    tipsView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }
    /**
     * Adds a white 13 sp label at the left edge, 90 dp from the top. The height of 70 is passed to
     * LayoutParams as raw pixels, not dp. The tag set here is what addRewardTipViews checks to
     * avoid adding a second label.
     */
    public void addRewardTipText(Activity activity, FrameLayout container){
        if ( container == null || activity == null) {
            return;
        }
        TextView textView = new TextView(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, 70);
        textView.setText("观看完整视频可领取金币奖励 ");
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(13);
        textView.setTextColor(Color.parseColor("#ffffff"));
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.topMargin = dp2px(activity, 90);
        textView.setLayoutParams(layoutParams);
        textView.setBackgroundResource(R.drawable.bg_video_tips);
        textView.setTag("reward_tip_text");
        container.addView(textView);
    }

    /**
     * Called on every resume of a reward-video screen. Posting to the decor view runs the work
     * after the current pass over the view tree, and the tag check keeps repeated resumes from
     * stacking labels and animations. Any exception inside the posted work is caught and only
     * printed.
     */
    public void addRewardTipViews(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }
        decorView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (activity == null) {
                        return;
                    }
                    FrameLayout container = activity.findViewById(android.R.id.content);
                    if (container == null) {
                        return;
                    }
                    if (container.findViewWithTag("reward_tip_text") != null) {
                        return;
                    }
                    addRewardTipText(activity, container);
                    showVideoTipsAnimation(activity, container);
                    Log.d("RewardVideoPresenter", "Add View ");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Takes the channel from ChannelUtils' ChannelInfo; a missing info object or an empty channel
     * falls back to "2".
     */
    public final void initChannel() {
        ChannelUtils channelUtils = ChannelUtils.getInstance();
        ChannelInfo channelInfo = channelUtils.getChannelInfo(appContext);
        if (channelInfo != null && !TextUtils.isEmpty(channelInfo.getChannel())) {
            channel = channelInfo.getChannel();
        } else {
            channel = "2";
        }
    }

    public final void initMsdk() {
        DramaSdkManager.getInstance().init(this);
    }

    /**
     * Installs a crash screen only when isDebug is set. Background crashes are silent, and the
     * error screen shows details and a restart button leading to HomeActivity. At least 2000 ms
     * must pass between handled crashes.
     */
    public final void initBugReport() {
        Log.i("bbz", "initBugReport isDebug = " + isDebug);
        if (!isDebug) {
            return;
        }
        CaocConfig.Builder.create()
                .backgroundMode(CaocConfig.BACKGROUND_MODE_SILENT)
                .enabled(true)
                .showErrorDetails(true)
                .showRestartButton(true)
                .logErrorOnRestart(true)
                .trackActivities(true)
                .minTimeBetweenCrashesMs(2000)
                .errorDrawable(R.drawable.customactivityoncrash_error_image)
                .restartActivity(HomeActivity.class)
                .errorActivity(DefaultErrorActivity.class)
                .eventListener(null)
                .apply();
    }

    public final void initX5() {
        long beginTime = System.currentTimeMillis();
        WebEngineInit.init();
        Log.e(TAG, "initX5 init spend =" + (System.currentTimeMillis() - beginTime));
    }


    /**
     * Returns the name of the running-process entry whose pid matches this process, or null when
     * the context, the service or a matching entry is missing.
     */
    public String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return null;
        List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * From API 28 one WebView data directory cannot be shared by several processes of an app. So
     * every process whose name differs from the package name gets a directory suffixed with its
     * own process name, and the main process keeps the default.
     */
    public final void setWebViewDataDirectorySuffix() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            String packageName = this.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                if (!packageName.equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        }
    }
}
