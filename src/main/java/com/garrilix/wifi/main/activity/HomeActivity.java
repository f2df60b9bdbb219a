/*
 * Hosts the main tabbed screen. onCreate expects AppConfigModel.config to be loaded, may halt the
 * app by app_status, builds the ViewPager around a draw widget, registers with EventBus and binds
 * PollingService. Page changes and events drive two overlays: the float view, whose data comes
 * through FloatTxRequestTask, and the prompt view shown when usage-stats permission is missing.
 * They also drive the net-speed window type stored in Hawk. The reward dialogs share the
 * redPacketDialogShowing flag, which onResume checks before it reruns the update check after a
 * stop.
 */
package com.garrilix.wifi.main.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cn.iwgang.countdownview.CountdownView;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.HomePagerAdapter;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.bean.AppUpdateEvent;
import com.garrilix.wifi.bean.ExitAppEvent;
import com.garrilix.wifi.bean.FloatOpenPerEvent;
import com.garrilix.wifi.bean.FlowNetEvent;
import com.garrilix.wifi.bean.HomeNewUserCountDownEvent;
import com.garrilix.wifi.bean.HomeUpdateFloatViewEvent;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.bean.LogoutEvent;
import com.garrilix.wifi.bean.NewUserRedPacketEvent;
import com.garrilix.wifi.bean.PowerGoldEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.dialog.fragment.NewUserDialogFragment;
import com.garrilix.wifi.dialog.fragment.RedPacketDoubleDialogFragment;
import com.garrilix.wifi.dialog.fragment.SignRemindDialogFragment;
import com.garrilix.wifi.dialog.fragment.StopServiceDialogFragment;
import com.garrilix.wifi.dialog.model.NewUserRedPacketModel;
import com.garrilix.wifi.listener.GenericPairListener;
import com.garrilix.wifi.listener.RedPacketListener;
import com.garrilix.wifi.listener.DialogResultListener;
import com.garrilix.wifi.main.model.AddGoldDoubleModel;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.main.model.HomeFloatTxModel;
import com.garrilix.wifi.main.model.ShopTokenModel;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.main.view.tab.AlphaTabsIndicator;
import com.garrilix.wifi.msdk.AdConstants;
import com.garrilix.wifi.msdk.DramaSdkManager;
import com.garrilix.wifi.msdk.presenter.FeedAdPresenter;
import com.garrilix.wifi.msdk.presenter.FullScreenVideoPresenter;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.netspeed.NetSpeedWindow;
import com.garrilix.wifi.notification.NetSpeedNotification;
import com.garrilix.wifi.notification.NotificationChannelHelper;
import com.garrilix.wifi.update.AppUpdatePresenter;
import com.garrilix.wifi.utils.AdUtils;
import com.garrilix.wifi.utils.AppInitializer;
import com.garrilix.wifi.utils.DeviceUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.PermissionUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.view.FloatOpenPreView;
import com.garrilix.wifi.view.FloatTxView;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.orhanobut.hawk.Hawk;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseFragmentActivity implements RedPacketListener,
        ViewPager.OnPageChangeListener {
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * leaves.
     */
    public long lastBackPressTime = 0L;
    /**
     * Static, so it holds the value set by the most recent onCreate. It is true only when config
     * ltvTab is 1, and it is passed as the show flag whenever the float view is refreshed off page
     * 1.
     */
    public static boolean ltvTabEnabled;
    /**
     * Looked up lazily by refreshFloatTx; FloatTxCallback writes the loaded amount into it.
     */
    public FloatTxView floatTxView;
    public AlphaTabsIndicator tabsIndicator;
    /**
     * Intent extra key read by handleToLLTab; a true value jumps the pager to
     * HomeViewPageEvent.HOME_LL_PAGE.
     */
    public static String toLLTabExtra = "toLLTab";
    public boolean toLLTab;
    /**
     * These countdown views are looked up by initCountDownViews on the first
     * HomeNewUserCountDownEvent and stay null until then.
     */
    public CountdownView countDownView;
    public TextView countDownTipsText;
    public TextView countDownDoneTips;
    /**
     * Created by the first FloatTxRequestTask that runs, then reused by every later task.
     */
    public HomeFloatTxModel floatTxModel;
    public HomePagerAdapter pagerAdapter;
    public NewUserRedPacketModel newUserRedPacketModel;
    public SignRemindDialogFragment remindDialog;
    public RedPacketDoubleDialogFragment doubleRedPacketDialog;
    public NewUserDialogFragment newUserDialog;
    /**
     * True once the new-user countdown has ended or been hidden. The countdown layout's click
     * hides it for good only while this is true.
     */
    public boolean newUserCountdownDone;
    /**
     * Last position given to onPageSelected; refreshFloatTx keeps the float view hidden while it
     * is 1.
     */
    public int currentPage;
    public AppUpdatePresenter appUpdatePresenter;
    /**
     * True from showing a reward dialog until that dialog's result listener fires; while true,
     * onResume does not rerun the update check.
     */
    public boolean redPacketDialogShowing;
    /**
     * Overlay shown on page 1 when usage-stats permission is missing; otherwise kept INVISIBLE.
     */
    public FloatOpenPreView floatOpenPreView;
    public NotificationManager notificationManager;
    /**
     * Set by pollingConnection once bound and cleared on disconnect or destroy. The window-type
     * setters enable flow tracking only when it is non-null.
     */
    public PollingService pollingService;
    public ServiceConnection pollingConnection;
    public View countDownLayout;
    public View countDownBox;
    public View countDownDoneLayout;
    /**
     * Set in onStop and cleared only by an onResume that actually reruns the update check, so a
     * skipped resume retries on the next one.
     */
    public boolean stopped;
    public IDPWidget drawWidget;
    /**
     * Filled by onSuccess and sent with requestDoubleGold; it stays empty until a red packet
     * succeeds.
     */
    public String deviceId = "";
    /**
     * Also used as the fragment tag for the sign-remind and stop-service dialogs.
     */
    public String logTag = "JLHomeActivity";
    public static boolean countDownEnabled = true;

    /**
     * Uses request code 1000, which onRequestPermissionsResult matches to resume the deferred
     * update check once every result is granted.
     */
    @TargetApi(23)
    public void requestStoragePermission() {
        //是否有对应权限，没有的话进行权限请求
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //请求指查看存储的权限
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IS_ACTIVE_WX = true;
        // Installs a thread policy that permits network access, so network calls made on the main
        // thread are not flagged.
        StrictMode.ThreadPolicy okPolicy =
                new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        StrictMode.setThreadPolicy(okPolicy);
        AppInitializer.init(getApplication(), this);
        setContentView(R.layout.activity_home);
        final ViewPager viewPager = findViewById(R.id.view_pager);
        // config is read without a null check here. ltvTab 1 turns on the extra tab in both the
        // adapter and the indicator.
        if (AppConfigModel.config.getLtvTab() == 1) {
            ltvTabEnabled = true;
        } else {
            ltvTabEnabled = false;
        }
        // For status 3 this calls finish(), but the rest of onCreate still runs to the end.
        handleAppStatus();
        // The widget must exist before the adapter is built, since the adapter receives it.
        initDrawWidget();
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), ltvTabEnabled, drawWidget);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // rebuild their fragments.
        viewPager.setOffscreenPageLimit(4);
        // The adapter is added before this activity, so it hears each page change first.
        viewPager.addOnPageChangeListener(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        tabsIndicator = findViewById(R.id.alpha_indicator);
        tabsIndicator.setShowTTTKJ(ltvTabEnabled);
        tabsIndicator.setViewPager(viewPager);
        pagerAdapter.bindIndicator(tabsIndicator);
        // Runs after the indicator is bound to the pager, so a launch intent asking for the LL tab
        // can move it.
        handleToLLTab();
        postUpdateAppDelayed();
        StatisticsUtils.getInstance().onEvent(this, "count_into_home");
        // Unregistered in onDestroy; the @Subscribe handlers below all run on the main thread.
        EventBus.getDefault().register(this);
        // windowVisible is true only with usage-stats permission and a stored type of 1 or 2. The
        // default type 0 gives false.
        if (PermissionUtils.hasUsageStatsPermission(this)){
            int windowType = Hawk.get("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 0);
            if (windowType == 1 || windowType == 2) {
                NetSpeedWindow.windowVisible = true;
            }else {
                NetSpeedWindow.windowVisible = false;
            }
        }else {
            NetSpeedWindow.windowVisible = false;
        }
        handleNewUserReward();


        // Creates the three ad presenters 600 ms after onCreate. onDestroy releases them through
        // the same getInstance calls.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                Log.e(logTag, "VideoPresenter getInstance ... ");
                RewardVideoPresenter.getInstance(HomeActivity.this);
                FullScreenVideoPresenter.getInstance(HomeActivity.this);
                FeedAdPresenter.getInstance(HomeActivity.this);
            }
        }, 600);

        Log.e(logTag, "VideoPresenter Activity onCreate ");
        new ShopTokenModel().fetchToken();
        // initFloatOpenPreView also resets the stored window type to 3 and clears
        // NetSpeedWindow.windowVisible, after the check above.
        initFloatOpenPreView();
        // pollingService stays null until onServiceConnected runs, which happens after this call
        // returns.
        bindPollingService();
    }

    /**
     * Forces fontScale back to 1 on every call, so the system font size setting does not resize
     * this screen's text. The configuration is only updated when it differs.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * Besides unbinding, this also stops PollingService outright, then frees the ad presenters
     * created in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseFloatTxView();
        destroyFloatOpenPreView();
        EventBus.getDefault().unregister(this);
        // The connection is non-null once bindPollingService has run, so this unbind matches that
        // bind.
        if (pollingConnection != null) {
            unbindService(pollingConnection);
            pollingService = null;
        }
        stopService(new Intent(this, PollingService.class));
        RewardVideoPresenter.getInstance(this).unregisterConfigCallback();
        FullScreenVideoPresenter.getInstance(this).release();
        FeedAdPresenter.getInstance(this).destroy2();
    }

    public final void destroyFloatOpenPreView() {
        if (floatOpenPreView != null) {
            floatOpenPreView.destroy();
        }
    }

    /**
     * setIntent must come first, because handleToLLTab reads getIntent().
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleToLLTab();
        refreshFloatTx(ltvTabEnabled);
    }

    /**
     * When the extra is set, moves the pager without animation and then clears toLLTab. A later
     * intent with no extras therefore does not jump again.
     */
    public final void handleToLLTab() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            toLLTab = bundle.getBoolean(toLLTabExtra, false);
        }
        LogUtils.d(logTag, "mToLLTab = " + toLLTab);
        if (toLLTab) {
            if (tabsIndicator != null && tabsIndicator.getViewPager() != null
                    && tabsIndicator.getViewPager().getCurrentItem() != 1) {
                tabsIndicator.getViewPager().setCurrentItem(HomeViewPageEvent.HOME_LL_PAGE, false);
            }
            toLLTab = false;
        }
    }

    /**
     * An exit event finishes the activity; any other event shows the sign-remind dialog 300 ms
     * later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitAppEvent(ExitAppEvent event) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (event == null) {
            return;
        }
        if (event.isExit()) {
            finish();
            LogUtils.i(logTag, "ExitAppEvent");
        } else {
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    showRewardDialog();
                }
            }, 300);
        }
    }

    /**
     * Runs the update check with type "3" two seconds after an update event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppUpdateEvent(AppUpdateEvent event) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (event != null && event.isUpdate()) {
            LogUtils.d(logTag, "onAppUpdateEvent mUpdatePresenter");
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    initUpdateApp("3");
                }
            }, 2000);
        }
    }


    /**
     * Any non-null logout event closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEventEvent(LogoutEvent event) {
        if (event == null) {
            return;
        }
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRechargeGoldEvent(PowerGoldEvent event) {
    }

    /**
     * RedPacketListener callback. It keeps did for a later requestDoubleGold and offers the double
     * dialog; gold is only logged.
     */
    @Override
    public void onSuccess(final int gold, String did) {
        //倍增的deviceId   领取金币后  获取倍增dialog
        deviceId = did;
        LogUtils.d(logTag, "did = " + deviceId + " gold = " + gold);

        //领取金币倍增
        showDoubleRedPacketDialog();
    }

    /**
     * After 200 ms, shows the double dialog only when the activity is alive, config has a non-zero
     * nuser_double_red_packet and user data, and AdUtils.isAdAvailable(). One dialog instance is
     * reused across calls.
     */
    public final void showDoubleRedPacketDialog() {
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (AppConfigModel.config == null || AppConfigModel.config.getNuser_double_red_packet() == 0)
                    return;
                if (AppConfigModel.config.getUserData() == null)
                    return;

                String rmb = AppConfigModel.config.getUserData().getMoney();
                // A null or empty money value is shown as "".
                if (TextUtils.isEmpty(rmb)) {
                    rmb = "";
                }

                //金额倍增
                if (AdUtils.isAdAvailable()) {
                    // Set before showing and cleared in the listener, so onResume skips the update
                    // check while the dialog is open.
                    redPacketDialogShowing = true;
                    if (doubleRedPacketDialog == null) {
                        doubleRedPacketDialog = RedPacketDoubleDialogFragment.newInstance();
                        doubleRedPacketDialog.showWithCoin(getSupportFragmentManager(), "DoubleRedPacket", rmb);
                    } else {
                        doubleRedPacketDialog.showWithCoin(getSupportFragmentManager(), "DoubleRedPacket", rmb);
                    }

                    // The listener is set again on every show. Its result runs the update check
                    // and, 200 ms later, asks the main home page to refresh.
                    doubleRedPacketDialog.setListener(new DialogResultListener() {
                        @Override
                        public void onResult(int gold, String rmb) {
                            redPacketDialogShowing = false;

                            initUpdateApp("");

                            ThreadUtils.postDelayed(new DelayedTask() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
                                }
                            }, 200);

                        }
                    });
                }
            }
        }, 200);
    }

    /**
     * A double event asks AddGoldDoubleModel to double, using the stored sid and the deviceId
     * saved by onSuccess. Otherwise NewUserRedPacketModel requests the packet. Either way, the
     * new-user dialog is dismissed if its view is ready.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewUserRedPacketEvent(NewUserRedPacketEvent event) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (event == null) {
            return;
        }
        String sid = SpUtils.getString("sid", this);
        if (event.isDouble()) {
            // On success the main home page is refreshed after 200 ms, unless the activity is
            // finishing; failures are only logged.
            new AddGoldDoubleModel(new GenericPairListener() {

                @Override
                public void onError(String errMsg, int id) {
                    LogUtils.d(logTag, "新人红包翻倍失败 errMsg " + errMsg + " status = " + id);
                }

                @Override
                public void onResult(Object t1, int id) {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    ThreadUtils.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
                        }
                    }, 200);
                    LogUtils.d(logTag, "新人红包翻倍成功 ");
                }
            }).requestDoubleGold(sid, deviceId, "");
        } else {
            if (newUserRedPacketModel == null) {
                // Created once and reused for every later request.
                newUserRedPacketModel = new NewUserRedPacketModel(this);
            }
            newUserRedPacketModel.request(sid);
        }
        if (newUserDialog != null && newUserDialog.isViewReady()) {
            // Dismissing with state loss allowed avoids the exception a plain dismiss throws after
            // the state has been saved.
            newUserDialog.dismissAllowingStateLoss();
        }

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Lets the next qualifying onResume rerun the update check.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
        LogUtils.d(logTag, "onStop mUpdatePresenter");
    }

    /**
     * Reruns the update check after a stop only when the presenter exists with resumeEnabled set
     * and no reward dialog is open.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e(logTag, "VideoPresenter Activity onResume ");

        if (appUpdatePresenter!=null && appUpdatePresenter.resumeEnabled) {
            if (stopped && !redPacketDialogShowing) {
                stopped = false;
                LogUtils.d(logTag, "onResume mUpdatePresenter");
                initUpdateApp("");
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * RedPacketListener failure callback; the error is only logged.
     */
    @Override
    public void onError(String errMsg) {
        LogUtils.d(logTag, "errMsg = " + errMsg);
    }

    /**
     * Shows and animates the float view only when KEY_SHOW_TKJ_WINDOW (default true) is set, show
     * is true and page 1 is not current; otherwise it hides the view. A data request is posted 500
     * ms later whenever show is true and AdUtils.isFloatAllowed(), even if the view stays hidden.
     * For example, on page 0 with the flag false, the view is hidden but the request still runs
     * with showPop false and only updates AppApplication.floatTxGood.
     */
    public final void refreshFloatTx(boolean show) {
        // The view is looked up on first use, so callers never see it null past this point.
        if (floatTxView == null) {
            initFloatTxView();
        }

        boolean isShowPop = Hawk.get("KEY_SHOW_TKJ_WINDOW", true);
        LogUtils.d(logTag, "requestFloatTxData isShowPop = " + isShowPop);
        if (isShowPop && show && currentPage != 1) {
            floatTxView.playAnimation();
            floatTxView.setVisibility(View.VISIBLE);
        } else {
            floatTxView.stopAnimation();
            floatTxView.setVisibility(View.GONE);
        }
        if (show && AdUtils.isFloatAllowed()) {
            ThreadUtils.postDelayed(new FloatTxRequestTask(this, isShowPop), 500);
        }
    }

    /**
     * Starts hidden; refreshFloatTx decides when it shows.
     */
    public final void initFloatTxView() {
        floatTxView = findViewById(R.id.float_view);
        floatTxView.setVisibility(View.GONE);
    }

    /**
     * Shows the sign-remind dialog when AdUtils allows it. An existing instance is shown again
     * only while its view is not ready.
     */
    public final void showRewardDialog() {
        if (AdUtils.isRewardDialogAllowed()) {
            if (remindDialog == null) {
                remindDialog = SignRemindDialogFragment.newInstance();
                remindDialog.show(getSupportFragmentManager(), logTag);
            } else {
                if (!remindDialog.isViewReady()) {
                    remindDialog.show(getSupportFragmentManager(), logTag);
                }
            }
        }
    }

    /**
     * Status 2 shows a stop dialog with app_stop_url when that url is non-empty. Status 3 opens
     * the url in X5WebViewActivity when it is non-empty and finishes this activity either way.
     * Other statuses do nothing.
     */
    public final void handleAppStatus() {
        if (AppConfigModel.config.getApp_status() == 2) {
            String url = AppConfigModel.config.getApp_stop_url();
            if (!TextUtils.isEmpty(url)) {
                StopServiceDialogFragment stopServiceDialog = StopServiceDialogFragment.newInstance();
                if (!stopServiceDialog.isDialogShown()) {
                    stopServiceDialog.showWithUrl(getSupportFragmentManager(), logTag, url);
                }
            }
        } else if (AppConfigModel.config.getApp_status() == 3) {
            String url = AppConfigModel.config.getApp_stop_url();
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(this, X5WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Url", url);
                bundle.putString("Title", "");
                bundle.putString("Task", "H5");
                intent.putExtras(bundle);
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * Once KEY_NO_SHOW_REMIND_DIALOG is stored and the network is ready, leaving needs two presses
     * within 2000 ms. Presses at t=0 and t=1500 ms exit, while at t=0 and t=2500 ms the second
     * only shows the toast again. Otherwise each press shows the sign-remind dialog instead of
     * leaving.
     */
    @Override
    public void onBackPressed() {
        if (Hawk.get("KEY_NO_SHOW_REMIND_DIALOG", false) && PermissionUtils.isNetworkReady()) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.showToast(R.string.biz_exit_app);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                super.onBackPressed();
            }
        } else {
            showRewardDialog();
        }
    }

    /**
     * Called from onDestroy; does nothing if the float view was never looked up.
     */
    public final void releaseFloatTxView() {
        if (floatTxView != null) {
            floatTxView.onDestroy();
        }
    }

    /**
     * Lazily creates the presenter. On API 23+ without storage permission, the check is deferred
     * to onRequestPermissionsResult with code 1000, which calls checkUpdate with "" rather than
     * this updateType.
     */
    public final void initUpdateApp(String updateType) {
        LogUtils.i("AppUpdatePresenter", "initUpdateApp ");
        if (appUpdatePresenter == null) {
            appUpdatePresenter = new AppUpdatePresenter(this);
        }
        //查看存储的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
            } else {
                appUpdatePresenter.checkUpdate(updateType);
            }
        } else {
            appUpdatePresenter.checkUpdate(updateType);
        }
    }

    /**
     * Code 100 is forwarded to the remind dialog if it exists. Code 1000 with every result granted
     * runs the deferred update check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 100) {
            if (remindDialog != null) {
                remindDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        if (requestCode == 1000 && allPermissionsGranted(grantResults)) {
            if (appUpdatePresenter != null) {
                appUpdatePresenter.checkUpdate("");
            }

        }

    }

    /**
     * An empty grantResults array yields true, since no entry is PERMISSION_DENIED.
     */
    public final boolean allPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * For a user whose isNew is non-zero, stores the flow and recharge first-gold values and a
     * zero flow count in Hawk, then shows the new-user dialog. Null user data or isNew 0 does
     * nothing.
     */
    public final void handleNewUserReward() {
        if (AppConfigModel.config.getUserData() != null) {
            if (AppConfigModel.config.getUserData().getIsNew() != 0) {//新人
                AppConfigBean.UserDataBean userData = AppConfigModel.config.getUserData();
                Hawk.put("KEY_FLOW_REWARD_GOLD", userData.getFlow_first_gold());
                Hawk.put("KEY_FLOW_COUNT", 0L);
                Hawk.put("KEY_POWER_REWARD_GOLD", userData.getRecharge_first_gold());
                showNewUserDialog();
            }
        }
    }

    /**
     * Waits 200 ms, rechecks the activity and user data, and shows only when an ad is available.
     * Its result runs the update check and home refresh only when nuser_double_red_packet is 0;
     * otherwise it just clears redPacketDialogShowing.
     */
    public final void showNewUserDialog() {
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (AppConfigModel.config.getUserData() == null) {
                    return;
                }
                String rmb = AppConfigModel.config.getUserData().getMoney();
                if (TextUtils.isEmpty(rmb)) {
                    rmb = "";
                }
                if (AdUtils.isAdAvailable()) {
                    redPacketDialogShowing = true;
                    if (newUserDialog == null) {
                        newUserDialog = NewUserDialogFragment.newInstance();
                        newUserDialog.showWithCoin(getSupportFragmentManager(), "NewUserDialog", rmb);
                    } else {
                        newUserDialog.showWithCoin(getSupportFragmentManager(), "NewUserDialog", rmb);
                    }

                    newUserDialog.setResultListener(new DialogResultListener() {
                        @Override
                        public void onResult(int gold, String rmb) {
                            redPacketDialogShowing = false;

                            //无翻倍任务
                            if (AppConfigModel.config.getNuser_double_red_packet() == 0) {

                                initUpdateApp("");

                                ThreadUtils.postDelayed(new DelayedTask() {
                                    @Override
                                    public void run() {
                                        EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
                                    }
                                }, 200);
                            }
                        }
                    });
                }
            }
        }, 200);
    }

    /**
     * On page 1 the prompt shows only on API 23+ without usage-stats permission, except on a
     * special ROM running 8.1.0, and the float view ends hidden. Any other page hides the prompt,
     * refreshes the float view with ltvTabEnabled and resets the stored window type.
     */
    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        if (position == 1) {
            boolean openPre = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                openPre = false;
            } else {
                if (DeviceUtils.isSpecialRom() && "8.1.0".equals(DeviceUtils.getSystemVersion())) {
                    openPre = false;
                } else if (!PermissionUtils.hasUsageStatsPermission(this)) {
                    openPre = true;
                }
            }
            // Called directly rather than through EventBus. With openPre false it stores type 2
            // and sets windowVisible true, so page 1 with permission granted leaves the speed
            // window on.
            onHomeOpenPerEvent(new FloatOpenPerEvent(openPre));

            // false also skips the data request, since refreshFloatTx posts it only when show is
            // true.
            refreshFloatTx(false);
        } else {
            onHomeOpenPerEvent(new FloatOpenPerEvent(false));
            refreshFloatTx(ltvTabEnabled);
            // Runs after onHomeOpenPerEvent(false) stored type 2 and set windowVisible true.
            // Leaving page 1 therefore always ends with type 3 and windowVisible false.
            resetNetSpeedWindowType();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Hiding the prompt also stores window type 2, which turns windowVisible on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeOpenPerEvent(FloatOpenPerEvent event) {
        if (event == null) return;
        setFloatOpenPreVisible(event.isShow());
        if (!event.isShow()) {
            saveNetSpeedWindowType(2);
        }
    }

    /**
     * Type 3 with windowVisible false turns the speed window off. The polling service's flow
     * tracking stays on when the service is connected.
     */
    public final void resetNetSpeedWindowType() {
        NetSpeedWindow.windowVisible = false;
        Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 3);
        if (pollingService != null) {
            pollingService.setFlowEnabled(true);
        }
    }

    /**
     * Types 1 and 2 turn windowVisible on. Any other type is stored but leaves windowVisible as it
     * was, unlike resetNetSpeedWindowType, which forces it false.
     */
    public final void saveNetSpeedWindowType(int type) {
        if (type == 1 || type == 2) {
            NetSpeedWindow.windowVisible = true;
        }
        Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", type);
        if (pollingService != null) {
            pollingService.setFlowEnabled(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlowNetEvent(FlowNetEvent event) {
        if (event == null) {
            return;
        }
        showNetSpeedNotification(event.getFlowRewardGoldCount(), event.getFlowNetCount(), event.getFlow_max_gold());
    }

    /**
     * Showing the prompt first stops and hides the float view. Hiding it makes the prompt
     * INVISIBLE rather than GONE and hands the float view back to refreshFloatTx.
     */
    public final void setFloatOpenPreVisible(boolean visible) {
        if (visible) {
            if (floatOpenPreView == null) {
                initFloatOpenPreView();
            }
            if (floatTxView != null) {
                floatTxView.stopAnimation();
                floatTxView.setVisibility(View.GONE);
            }
            floatOpenPreView.setVisibility(View.VISIBLE);
        } else {
            if (floatOpenPreView != null) {
                floatOpenPreView.setVisibility(View.INVISIBLE);
            }

            refreshFloatTx(ltvTabEnabled);
        }
    }

    public final void initFloatOpenPreView() {
        floatOpenPreView = findViewById(R.id.floatOpenPreView);
        floatOpenPreView.setVisibility(View.INVISIBLE);
        resetNetSpeedWindowType();
    }

    /**
     * Refreshes the float view with the current ltvTabEnabled on any event while the activity is
     * alive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeUpdateFloatViewEvent(HomeUpdateFloatViewEvent event) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        refreshFloatTx(ltvTabEnabled);
    }

    /**
     * Does nothing when KEY_SHOW_NOTIFICATION_BAR is false (default true). On API 24+ it uses
     * showNotification, creating the channels first on API 26+, where notifications need a
     * channel. Below 24 it uses showCompatNotification.
     */
    public final void showNetSpeedNotification(double goldCount, long flow, double max_gold) {
        boolean mShowNoti = Hawk.get("KEY_SHOW_NOTIFICATION_BAR", true);
        if (!mShowNoti) {
            return;
        }
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NetSpeedNotification netSpeedNotification = NetSpeedNotification.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannelHelper.createChannels(this);
            }
            netSpeedNotification.showNotification(this, notificationManager, goldCount, flow, max_gold);
        } else {
            netSpeedNotification.showCompatNotification(this, notificationManager, goldCount, flow, max_gold);
        }
    }

    /**
     * Moves the pager to the event's position without animation, once the indicator and its pager
     * exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeViewPageEvent(HomeViewPageEvent event) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (event == null) {
            return;
        }
        if (tabsIndicator == null || tabsIndicator.getViewPager() == null) {
            return;
        }
        tabsIndicator.getViewPager().setCurrentItem(event.getPosition(), false);
        LogUtils.i(logTag, "onHomeViewPageEvent");
    }

    /**
     * One connection object is kept, so onDestroy can unbind with the same instance.
     * BIND_AUTO_CREATE creates the service if it is not running.
     */
    public final void bindPollingService() {
        Intent serviceIntent = new Intent(this, PollingService.class);
        if (pollingConnection == null) {
            pollingConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // The binder must be a PollingService.PollingBinder, or this cast throws.
                    PollingService.PollingBinder pollingBinder = (PollingService.PollingBinder) service;
                    pollingService = pollingBinder.getService();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    pollingService = null;
                }
            };
        }
        bindService(serviceIntent, pollingConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Runs the update check 2000 ms after onCreate, skipped if the activity is finishing or
     * destroyed by then.
     */
    public final void postUpdateAppDelayed() {
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                LogUtils.d(logTag, "postUIDelay updateApp");
                initUpdateApp("");
            }
        }, 2000);
    }

    /**
     * The millisecond value chooses the state: above 0 starts the countdown box, 0 shows the done
     * tips unless the user hid them, and -1 hides the layout. Other negative values change
     * nothing. For example, 5000 counts down five seconds, then onEnd switches to the done tips
     * with the same rmb.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeNewUserCountDownEvent(HomeNewUserCountDownEvent event) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (event == null) {
            return;
        }
        // Views are looked up on the first event only.
        if (countDownLayout == null) {
            initCountDownViews();
        }
        if (event.getMillisecond() > 0) {
            // Needs both the countdown view and the tip text; if either is missing, nothing
            // changes.
            if (countDownView == null || countDownTipsText == null) {
                return;
            }
            newUserCountdownDone = false;
            countDownLayout.setVisibility(View.VISIBLE);
            countDownBox.setVisibility(View.VISIBLE);
            countDownDoneLayout.setVisibility(View.GONE);
            countDownView.start(event.getMillisecond());
            // The listener captures this event, so the done tips use its rmb.
            countDownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    newUserCountdownDone = true;
                    showNewUserTips(event.getRmb());
                }
            });
            if (!TextUtils.isEmpty(event.getRmb())) {
                countDownTipsText.setText(getString(R.string.home_new_user_tx_tips1, event.getRmb()));
            }
        }
        if (event.getMillisecond() == 0) {
            if (countDownView == null || countDownDoneTips == null) {
                return;
            }
            newUserCountdownDone = true;
            // Set by the layout's click once the countdown has ended, and keeps the layout hidden
            // on later 0 events.
            boolean hideTxView = Hawk.get("KEY_HIDE_NEW_USER_TX_VIEW", false);
            if (hideTxView) {
                countDownLayout.setVisibility(View.GONE);
            } else {
                showNewUserTips(event.getRmb());
            }
        }
        if (event.getMillisecond() == -1) {
            if (countDownLayout != null) {
                newUserCountdownDone = true;
                countDownLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A click always opens AtmWithDrawActivity. Once the countdown is done, it also stores the
     * hide flag and hides the layout.
     */
    public final void initCountDownViews() {
        countDownLayout = findViewById(R.id.count_down_layout);
        countDownBox = findViewById(R.id.count_down_lay);
        countDownDoneLayout = findViewById(R.id.count_down_done_lay);
        countDownView = findViewById(R.id.count_down_view);
        countDownTipsText = findViewById(R.id.count_down_tips_2);
        countDownDoneTips = findViewById(R.id.count_down_done_tips_1);
        countDownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newUserCountdownDone) {
                    Hawk.put("KEY_HIDE_NEW_USER_TX_VIEW", true);
                    countDownLayout.setVisibility(View.GONE);
                }
                Intent intent = new Intent(HomeActivity.this, AtmWithDrawActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Switches the layout from the countdown box to the done tips. When rmb is empty, the existing
     * tips text is kept.
     */
    public final void showNewUserTips(String rmb) {
        if (countDownLayout == null || countDownBox == null
                || countDownDoneLayout == null || countDownDoneTips == null) {
            return;
        }
        countDownLayout.setVisibility(View.VISIBLE);
        countDownBox.setVisibility(View.GONE);
        countDownDoneLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(rmb)) {
            countDownDoneTips.setText(getString(R.string.home_new_user_tx_tips2, rmb));
        }
    }

    /**
     * Builds the widget handed to HomePagerAdapter from the draw and feed-express slot ids,
     * progress bar style 2, ad offset 49 and a hidden close button. Every draw and ad callback
     * below only logs.
     */
    public final void initDrawWidget() {

        drawWidget = DramaSdkManager.getInstance().createDrawWidget(DPWidgetDrawParams.obtain()
                .adCodeId(AdConstants.getDrawSlotId())
                .nativeAdCodeId(AdConstants.getFeedExpressSlotId())
                .progressBarStyle(2)
                .adOffset(49)
                .hideClose(true, null)
                .listener(new IDPDrawListener() {
                    @Override
                    public void onDPRequestStart(@Nullable Map<String, Object> map) {
                        LogUtils.d(logTag, "onDPRequestStart");
                    }

                    @Override
                    public void onDPRequestSuccess(List<Map<String, Object>> list) {
                        LogUtils.d(logTag, "onDPRequestSuccess");
                    }

                    @Override
                    public void onDPRequestFail(int i, String s, @Nullable Map<String, Object> map) {
                        LogUtils.d(logTag, "onDPRequestFail");
                    }

                    @Override
                    public void onDPClose() {
                        LogUtils.d(logTag, "onDPClose");
                    }

                    @Override
                    public void onDPVideoOver(Map<String, Object> map) {
                        LogUtils.d(logTag, "onDPVideoOver");
                    }

                    @Override
                    public void onDPVideoPlay(Map<String, Object> map) {
                        LogUtils.d(logTag, "onDPVideoPlay");
                    }

                    @Override
                    public void onDPVideoPause(Map<String, Object> map) {
                        LogUtils.d(logTag, "onDPVideoPause");
                    }

                    @Override
                    public void onDPVideoContinue(Map<String, Object> map) {
                        LogUtils.d(logTag, "onDPVideoContinue");
                    }

                    @Override
                    public void onDPPageChange(int i) {
                        LogUtils.d(logTag, "onDPPageChange: " + i);
                    }

                    @Override
                    public void onDPRefreshFinish() {
                        LogUtils.d(logTag, "onDPRefreshFinish");
                    }

                    @Override
                    public void onDPVideoCompletion(Map<String, Object> map) {
                        LogUtils.d(logTag, "onDPVideoCompletion: ");
                    }

                    @Override
                    public void onDPClickAvatar(Map<String, Object> map) {
                        LogUtils.d(logTag, "onDPClickAvatar");
                    }

                    @Override
                    public void onDPClickAuthorName(Map<String, Object> map) {
                        LogUtils.d(logTag, "onDPClickAuthorName");
                    }

                    @Override
                    public void onDPClickLike(boolean b, Map<String, Object> map) {
                        LogUtils.d(logTag, "onDPClickLike");
                    }

                    @Override
                    public void onDPClickComment(Map<String, Object> map) {
                        LogUtils.d(logTag, "onDPClickComment");
                    }
                })
                .adListener(new IDPAdListener() {
                    @Override
                    public void onDPAdRequest(Map<String, Object> map) {
                        LogUtils.d(logTag, "onDPAdRequest map = " + map.toString());
                    }

                    @Override
                    public void onDPAdRequestSuccess(Map<String, Object> map) {
                        LogUtils.d(logTag, "onDPAdRequestSuccess map = " + map.toString());
                    }

                    @Override
                    public void onDPAdRequestFail(int i, String s, Map<String, Object> map) {
                        LogUtils.d(logTag, "onDPAdRequestFail map = " + map.toString());
                    }

                    @Override
                    public void onDPAdFillFail(Map<String, Object> map) {
                        LogUtils.d(logTag, "onDPAdFillFail map = " + map.toString());
                    }

                    @Override
                    public void onDPAdShow(Map<String, Object> map) {
                        LogUtils.d(logTag, "onDPAdShow map = " + map.toString());
                    }

                    @Override
                    public void onDPAdClicked(Map<String, Object> map) {
                        LogUtils.d(logTag, "onDPAdClicked map = " + map.toString());
                    }

                    @Override
                    public void onDPAdPlayStart(Map<String, Object> map) {
                        LogUtils.d(logTag, "onDPAdPlayStart map = " + map.toString());
                    }

                    @Override
                    public void onDPAdPlayPause(Map<String, Object> map) {
                        LogUtils.d(logTag, "onDPAdPlayPause map = " + map.toString());
                    }

                    @Override
                    public void onDPAdPlayComplete(Map<String, Object> map) {
                        LogUtils.d(logTag, "onDPAdPlayComplete map = " + map.toString());
                    }

                    @Override
                    public void onDPAdPlayContinue(Map<String, Object> map) {
                        LogUtils.d(logTag, "onDPAdPlayContinue map = " + map.toString());
                    }
                }));
    }

}
