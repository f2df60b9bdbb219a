/*
 * Hosts the home net-speed screen. The fragment inflates a root layout, creates a
 * NetSpeedPresenter that supplies the content view, and forwards lifecycle and visibility calls to
 * it. Rewards pass through shared fields: a sign bean, app task or flow gold is stored, a reward
 * video is shown, and when EventBus reports that the video continued or closed, the first pending
 * item goes to the presenter and is cleared. Gold pop-ups go through a FIFO queue so one queued
 * dialog shows at a time, and draining pauses while instance state is saved. Permission dialogs
 * open the overlay and usage-access settings screens, whose results return through
 * onActivityResult with request codes 11 and 1024.
 */
package com.garrilix.wifi.main.fragment;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.FloatOpenPerEvent;
import com.garrilix.wifi.bean.FloatWindowEvent;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.GetTaskListEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HelpEvent;
import com.garrilix.wifi.bean.HomeMainAppTaskInfo;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeRewardVideoTaskEvent;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.RewardVideoBean;
import com.garrilix.wifi.bean.ShowCountDownDialogEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.bean.UsageStatsEvent;
import com.garrilix.wifi.dialog.BaseDialogFragment;
import com.garrilix.wifi.dialog.fragment.CountdownDialogFragment;
import com.garrilix.wifi.dialog.fragment.GoldDialogFragment;
import com.garrilix.wifi.dialog.fragment.HelpNetDialogFragment;
import com.garrilix.wifi.dialog.fragment.RequestFloatPermissionDialog;
import com.garrilix.wifi.dialog.fragment.RequestPermissionDialogFragment;
import com.garrilix.wifi.dialog.fragment.ShowGoldDialogFragment;
import com.garrilix.wifi.dialog.fragment.SignInDialogFragment;
import com.garrilix.wifi.listener.ActionListener;
import com.garrilix.wifi.listener.DialogResultListener;
import com.garrilix.wifi.listener.FlowExchangeListener;
import com.garrilix.wifi.listener.GenericResultListener;
import com.garrilix.wifi.listener.HomeListener;
import com.garrilix.wifi.listener.GenericPairListener;
import com.garrilix.wifi.listener.RedPacketListener;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.activity.SettingGuideActivity;
import com.garrilix.wifi.main.model.RewardVideoModel;
import com.garrilix.wifi.main.presenter.NetSpeedPresenter;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.netspeed.NetSpeedWindow;
import com.garrilix.wifi.utils.AdUtils;
import com.garrilix.wifi.utils.DateUtils;
import com.garrilix.wifi.utils.DeviceUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.OverlayPermissionUtils;
import com.garrilix.wifi.utils.PermissionUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeNetSpeedFragment extends BaseFragment
        implements GenericResultListener<Long>, FlowExchangeListener,
        HomeListener, RedPacketListener, DialogResultListener {

    @NonNull
    public static HomeNetSpeedFragment newInstance() {
        return new HomeNetSpeedFragment();
    }

    /**
     * Created in onCreateView, so it is null before the first view exists; most callers check for
     * null first.
     */
    public NetSpeedPresenter presenter;
    /**
     * True from onSaveInstanceState until onViewStateRestored or onResume. The dialog queue and
     * the permission dialogs hold off while it is set, because committing a fragment dialog after
     * state is saved can throw IllegalStateException.
     */
    public boolean isOnSaveStatus;
    /**
     * Pending sign reward, set by onSignReceived and consumed once by showSignTask after the
     * reward video.
     */
    public HomeMainSignBean signBean;
    /**
     * Type of the last qualifying GoldEvent. Once it equals "index_videoInstall" it is never
     * overwritten, so later events with other types keep that value.
     */
    public String goldType;
    /**
     * Created lazily and reused, so repeated requests do not stack copies of the dialog.
     */
    public RequestFloatPermissionDialog floatPermissionDialog;
    public String tag = "HomeNetSpeedFragment";
    public RequestPermissionDialogFragment requestPermissionDialog;

    //精筛奖励弹框
    public GoldDialogFragment goldDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, not view to view, so events still arrive
        // while the view is being recreated.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cached here. Every dialog and settings method reads this field rather than calling
        // getActivity() again.
        hostActivity = getActivity();
        View mContentView = inflater.inflate(R.layout.home_main_fragment, container, false);
        FrameLayout frameLayout = mContentView.findViewById(R.id.fragment_root);
        mContentView.setBackgroundResource(0);
        // The fragment is passed in two listener roles and is also set as the time listener, so
        // presenter results arrive in onResult(Long, int).
        presenter = new NetSpeedPresenter(hostActivity, this, this);
        presenter.setTimeListener(this);
        // savedInstanceState is null on first creation; the presenter receives it either way.
        presenter.restoreState(savedInstanceState);
        View presenterView = presenter.getView();
        // The presenter may return no view, in which case the frame stays empty.
        if (presenterView != null) {
            frameLayout.addView(presenterView);
        }
        if (presenter != null) {
            // Seeds the presenter with the current usage-access state before any task list is
            // shown.
            presenter.setUsagePermission(PermissionUtils.hasUsageStatsPermission(hostActivity));
        }
        return mContentView;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering before the presenter is destroyed stops events from reaching a presenter
        // that is being torn down.
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }





    /**
     * Clearing signBean after submission means a second continue or close event cannot submit the
     * same sign twice. Nothing happens when there is no bean or no presenter.
     */
    public final void showSignTask() {
        if (signBean != null && presenter != null) {
            presenter.requestSignReward(signBean);
            signBean = null;
        }
    }


    /**
     * Pending flow reward amount, set by setFlowRewardGold and consumed by showFlowReward.
     */
    public String flowRewardGold;

    /**
     * Calls submitSign whatever the field holds; both event handlers call this only after checking
     * the value is non-empty.
     */
    public final void showFlowReward() {
        if (presenter != null) {
            presenter.submitSign(flowRewardGold);
            flowRewardGold = null;
        }
    }


    /**
     * Set in onCreateView and never cleared in this file.
     */
    public Activity hostActivity;

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        // Clears the saved-state flag before draining, so a dialog queued while state was saved is
        // shown now.
        this.isOnSaveStatus = false;
        // A null argument only tries to show the next queued dialog without adding one.
        addDialogToFifoShow(null);
        LogUtils.e(tag, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            // The presenter is finished on every stop, not only on destroy.
            presenter.onFinish();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        isOnSaveStatus = true;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        isOnSaveStatus = false;
    }

    @Override
    public void onVisible() {
        if (presenter != null) {
            presenter.onVisible(true);
        }
        LogUtils.e(tag, "onVisible");
        if (!AdUtils.allowRefreshOnVisible()) {
            return;
        }
        // After 300 ms the task list reloads and the shared reward video is reloaded if it is no
        // longer valid.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                refreshTasks(2);
                RewardVideoPresenter.getInstance(hostActivity).reloadIfInvalid();
            }
        }, 300);
    }



    @Override
    public void onSignReceived(HomeMainSignBean userSign) {
        signBean = userSign;
        showVideoAd();
    }

    @Override
    public void setFlowRewardGold(String goldAdd) {
        flowRewardGold = goldAdd;
        showVideoAd();
    }


    /**
     * Ad slot id recorded by onFail(String) and reset to "" by onSuccess. A GoldEvent of type "ad"
     * is logged through the presenter only while this is non-empty.
     */
    public String adMessage;



    /**
     * 请求开启悬浮窗权限的弹窗
     */
    public final void requestFloatPermission(boolean hasCountTime) {
        // Asks for the overlay permission only while the host activity is alive, the fragment is
        // attached and state is not saved.
        if (hostActivity == null || hostActivity.isFinishing()
                || hostActivity.isDestroyed()
                || !isAdded() ||
                isOnSaveStatus) {
            return;
        }
        // Nothing to ask for when the overlay is already allowed.
        if (OverlayPermissionUtils.canDrawOverlays(hostActivity)) {
            return;
        }
        // Without hasCountTime, a true result from DateUtils.isSameDay(11) suppresses the dialog.
        // The event path passes true and skips this check.
        if (!hasCountTime && DateUtils.isSameDay(11)) {
            return;
        }

        // Special ROMs reporting system version "8.1.0" get no dialog; requestOverlayPermission
        // shows a toast for the same case.
        if (DeviceUtils.isSpecialRom() && "8.1.0".equals(DeviceUtils.getSystemVersion())) {
            return;
        }
        if (AdUtils.allowShowPermissionDialog()) {
            // A new dialog is shown on the first call; later calls re-show the cached one only if
            // it is not already showing.
            if (floatPermissionDialog == null) {
                floatPermissionDialog = RequestFloatPermissionDialog.newInstance();
                floatPermissionDialog.show(getChildFragmentManager(), "RequestFloatPermissionDialog");
            } else if (!floatPermissionDialog.isShowing()) {
                floatPermissionDialog.show(getChildFragmentManager(), "RequestFloatPermissionDialog");
            }
            // Listeners are reattached on every call, including when the dialog is already
            // showing.
            floatPermissionDialog.setOnCloseListener(new ActionListener() {
                @Override
                public void onAction() {

                }
            });
            floatPermissionDialog.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming leads straight to the system overlay settings.
                    requestOverlayPermission();
                }
            });



        }
    }

    public final void requestOverlayPermission() {
        // The intent and the result check both need the host activity.
        if (hostActivity == null) {
            return;
        }

        // Only API 23 and up have a runtime overlay permission and this settings action, and
        // nothing is opened when the permission is already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !OverlayPermissionUtils.canDrawOverlays(hostActivity)
        ) {
            // Failures, for example an ActivityNotFoundException when no settings screen handles
            // the intent, clear the skip-splash flag and show the same toast as special ROMs.
            try {
                if (DeviceUtils.isSpecialRom()
                        && "8.1.0".equals(DeviceUtils.getSystemVersion())) {
                    ToastUtils.showToast(R.string.permission_result);
                    return;
                }
                //调转到悬浮窗权限设置界面
                AppApplication.skipNextSplash = true;
                // The "package:" URI scopes the settings screen to this app. The result returns to
                // onActivityResult under request code 11, and skipNextSplash is set beforehand so
                // coming back from settings can skip the splash.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + AppApplication.getAppContext().getPackageName()));
                startActivityForResult(intent, 11);
            } catch (Exception e) {
                AppApplication.skipNextSplash = false;
                LogUtils.e(tag, "requestOverlayPermission failed: " + e);
                ToastUtils.showToast(R.string.permission_result);
            }
        }
    }

    /**
     * 请求usage权限的弹出框
     */
    public final void showRequestPermissionDialog() {
        // Same liveness and saved-state guard as requestFloatPermission.
        if (hostActivity == null || hostActivity.isFinishing()
                || hostActivity.isDestroyed()
                || !isAdded() ||
                isOnSaveStatus) {
            return;
        }

        // The usage dialog is created once and re-shown only when it is not showing.
        if (AdUtils.allowShowPermissionDialog()) {
            if (requestPermissionDialog == null) {
                requestPermissionDialog = RequestPermissionDialogFragment.newInstance();
                requestPermissionDialog.show(getChildFragmentManager(), "RequestPermissionDialog");
            } else if (!requestPermissionDialog.isShowing()) {
                requestPermissionDialog.show(getChildFragmentManager(), "RequestPermissionDialog");
            }
            // The OK listener first tells the presenter, then leaves for the usage-access settings
            // screen.
            requestPermissionDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.onRequestUsagePermission();
                    }
                    //获取usage使用权限
                    openUsageAccessSettings();
                }
            });
        }
    }

    /**
     * 打开usage使用权限允许界面
     */
    public final void openUsageAccessSettings() {
        // Set before leaving the app, so returning from settings can skip the splash.
        AppApplication.skipNextSplash = true;
        // This string is the value of Settings.ACTION_USAGE_ACCESS_SETTINGS. The result comes back
        // under request code 1024.
        Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        startActivityForResult(intent, 1024);
        // One second later a guide activity is started over the settings screen, but only if the
        // host activity is still alive.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (hostActivity != null && !hostActivity.isFinishing() && !hostActivity.isDestroyed())
                    startActivity(new Intent(hostActivity, SettingGuideActivity.class));
            }
        }, 1000);

    }


    @Override
    public void onResult(Long aLong, int requestType) {
        // For requestType 2, a positive value is only logged and the method returns.
        if (requestType == 2) {
            if (aLong > 0) {
                LogUtils.i(tag, "requestType REQUEST_AUTO");
                return;
            }
        }
        if (!AppApplication.isHomeVisible) {

        }
    }




    /**
     * FIFO of dialogs waiting to show. currentDialog is the one on screen, and null means the
     * queue may show the next.
     */
    public Queue<BaseDialogFragment> dialogQueue = new LinkedList<BaseDialogFragment>();
    public BaseDialogFragment currentDialog = null;

    /**
     * Example: three gold dialogs queued quickly. The first is polled and shown while two wait;
     * when its reward listener fires, currentDialog is cleared and the recursive call shows the
     * second, and so on.
     */
    public final void addDialogToFifoShow(BaseDialogFragment dialog) {
        if (dialog != null) {
            dialogQueue.offer(dialog);
            LogUtils.d(tag, "加入队列 size = " + dialogQueue.size());
        }
        LogUtils.d(tag, "addDialogToFifoShow currentDialog = " + currentDialog + " isOnSaveStatus = " + isOnSaveStatus);
        // While state is saved, items only accumulate; onResume calls this again to drain them.
        if (currentDialog == null && !isOnSaveStatus) {
            currentDialog = dialogQueue.poll();
            LogUtils.d(tag, "读取队列 size = " + dialogQueue.size());
            if (currentDialog != null) {
                // currentDialog is cleared only in this listener, so the queue advances only when
                // the shown dialog fires its reward listener.
                currentDialog.setRewardListener(new ActionListener() {
                    @Override
                    public void onAction() {
                        currentDialog = null;
                        addDialogToFifoShow(null);
                        LogUtils.d(tag, "关闭弹窗监听");
                    }
                });
                // Only GoldDialogFragment and ShowGoldDialogFragment are shown here, each under
                // the fragment's tag.
                if (currentDialog instanceof GoldDialogFragment) {
                    LogUtils.d(tag, "显示GoldDialogFragment弹窗");
                    ((GoldDialogFragment) currentDialog).show(getChildFragmentManager(), tag);
                } else if (currentDialog instanceof ShowGoldDialogFragment) {
                    LogUtils.d(tag, "显示ShowGoldDialogFragment弹窗");
                    ((ShowGoldDialogFragment) currentDialog).show(getChildFragmentManager(), tag);
                }
            }
        }
    }

    /**
     * 显示金币弹窗
     */
    public final void showGoldCoinDialog(int goldNum) {
        // Also refuses when detached. The amount is passed as text, so 30 becomes "30".
        if (hostActivity == null || hostActivity.isFinishing() || hostActivity.isDestroyed() || !isAdded() ||
                isDetached()) {
            return;
        }
        if (AdUtils.allowShowGoldCoinDialog()) {
            ShowGoldDialogFragment showGoldDialog = ShowGoldDialogFragment.newInstance();
            showGoldDialog.setParams("" + goldNum, RefreshHomeEvent.POSITION_HOME_OTHER, false);
            addDialogToFifoShow(showGoldDialog);
        }
    }

    /**
     * Action of the last qualifying GoldEvent, passed into every gold dialog built here.
     */
    public String goldAction;

    /**
     * Builds a fresh dialog on each call and queues it, so several gold dialogs show one after
     * another rather than at once.
     */
    public final void showGoldDialog(String type, String id, String pkg) {
        LogUtils.e(tag, "showGoldDialog isVisible = " + isVisible);
        if (hostActivity == null || hostActivity.isFinishing() || hostActivity.isDestroyed() || !isAdded() ||
                !AdUtils.allowShowGoldDialog()) {
            return;
        }
        GoldDialogFragment goldDialog = GoldDialogFragment.newInstance();
        goldDialog.setParams(type, goldAction, GoldEvent.POSITION_HOME, id, pkg, RefreshHomeEvent.POSITION_HOME_MAIN);
        addDialogToFifoShow(goldDialog);
    }


    public final void showPlayAppGoldDialog(String type, String title, String id, String pkg) {
        LogUtils.e(tag, "showPlayAppGoldDialog isVisible = " + isVisible);
        // Unlike showGoldDialog, this one also requires isVisible and bypasses the queue, showing
        // the cached dialog directly.
        if (hostActivity == null || hostActivity.isFinishing() || hostActivity.isDestroyed() || !isAdded() ||
                !isVisible || !AdUtils.allowShowPlayAppGoldDialog()) {
            return;
        }
        // The cached dialog is shown again only when its view is not ready.
        if (goldDialog == null) {
            goldDialog = GoldDialogFragment.newInstance();
            goldDialog.showWithExtra(getChildFragmentManager(), tag, type, title, goldAction, GoldEvent.POSITION_HOME, id, pkg, RefreshHomeEvent.POSITION_HOME_MAIN);
        } else if (!goldDialog.isViewReady()) {
            goldDialog.showWithExtra(getChildFragmentManager(), tag, type, title, goldAction, GoldEvent.POSITION_HOME, id, pkg, RefreshHomeEvent.POSITION_HOME_MAIN);
        }
        // Closing this reward dialog reloads the task list.
        goldDialog.setRewardListener(new ActionListener() {
            @Override
            public void onAction() {
                refreshTasks(2);
            }
        });
    }

    /**
     * 显示帮助弹窗
     */
    public HelpNetDialogFragment helpDialog;
    public final void showHelpDialog() {
        if (hostActivity == null || hostActivity.isFinishing() || hostActivity.isDestroyed() || !isAdded() ||
                !AdUtils.allowShowHelpDialog()) {
            return;
        }
        // Reuses one help dialog and shows it again only when it is not already visible.
        if (helpDialog == null) {
            helpDialog = HelpNetDialogFragment.newInstance();
            helpDialog.show(getChildFragmentManager(), "HelpDialog");
        } else if (!helpDialog.isDialogVisible()) {
            helpDialog.show(getChildFragmentManager(), "HelpDialog");
        }
    }

    /**
     * 显示倒计时弹窗
     */
    public CountdownDialogFragment countdownDialog;
    public final void showCountDownDialog(long sumTime, String type) {
        if (hostActivity == null || hostActivity.isFinishing() || hostActivity.isDestroyed() || !isAdded() ||
                !AdUtils.allowShowCountDown()) {
            return;
        }
        // A running countdown is not restarted; only an idle cached dialog gets the new time and
        // type.
        if (countdownDialog == null) {
            countdownDialog = CountdownDialogFragment.newInstance();
            countdownDialog.showWithTime(getChildFragmentManager(), "CountDownFragment", sumTime, type);
        } else if (!countdownDialog.isCounting()) {
            countdownDialog.showWithTime(getChildFragmentManager(), "CountDownFragment", sumTime, type);
        }
        // The fragment receives the dialog's results through onResult(int, String).
        countdownDialog.setListener(this);
    }

    public SignInDialogFragment userSignDialog;

    @Override
    public void showSignIn(HomeSignTask signTask) {
        // Same liveness guard as the other dialogs, plus the AdUtils switch for the sign-in
        // dialog.
        if (hostActivity == null || hostActivity.isFinishing() || hostActivity.isDestroyed() || !isAdded() ||
                !AdUtils.allowShowSignIn()) {
            return;
        }
        if (userSignDialog == null) {
            userSignDialog = SignInDialogFragment.newInstance();
            userSignDialog.showSignIn(getChildFragmentManager(), "UserSignInDialogFragment", signTask);
        } else if (!userSignDialog.isShowing()) {
            userSignDialog.showSignIn(getChildFragmentManager(), "UserSignInDialogFragment", signTask);
        }
        // A successful sign goes to onSignReceived, which stores the bean and starts the reward
        // video.
        userSignDialog.setListener(new SignInDialogFragment.OnSignListener() {
            @Override
            public void onSignSuccess(HomeMainSignBean signBean) {
                HomeNetSpeedFragment.this.onSignReceived(signBean);
            }
        });
    }

    @Override
    public void onUpdate(String goldAmount, boolean isBagScene) {
        // Queues a gold-amount dialog. isBagScene is passed through to the dialog unchanged.
        if (hostActivity == null || hostActivity.isFinishing() || hostActivity.isDestroyed() || !isAdded() ||
                isDetached()) {
            return;
        }
        if (AdUtils.allowShowGoldAmountDialog()) {
            ShowGoldDialogFragment showGoldDialog = ShowGoldDialogFragment.newInstance();
            showGoldDialog.setParams(goldAmount, RefreshHomeEvent.POSITION_HOME_OTHER, isBagScene);
            addDialogToFifoShow(showGoldDialog);
            // After 300 ms a RefreshHomeEvent for POSITION_HOME_MAIN is posted; onRefreshHomeEvent
            // reloads tasks only if the fragment is visible.
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
                }
            }, 300);
        }
    }

    /**
     * Set by both onAppTaskDone and onAppTaskInfo. Cleared by showAppTaskReward and by either
     * branch of the usage-access result.
     */
    public HomeMainAppTaskInfo appTaskInfo;

    @Override
    public void onAppTaskDone(HomeMainAppTaskInfo appInfo) {
        // A finished app task is paid only after the reward video, through showAppTaskReward.
        appTaskInfo = appInfo;
        showVideoAd();
    }

    @Override
    public void onAppTaskInfo(HomeMainAppTaskInfo appInfo) {
        // Task info without completion triggers a usage permission check, which may open the
        // request dialog.
        appTaskInfo = appInfo;
        checkUsageStatsPermission();
    }

    //奖励应用数据
    public final void  showAppTaskReward() {
        // Reports the stored task once and clears it, so a repeated video event does nothing.
        if (appTaskInfo != null && presenter != null) {
            presenter.reportAppUsage(appTaskInfo);
            appTaskInfo = null;
        }
    }

    @Override
    public void onInvisible() {
        LogUtils.e(tag, "onInvisible");
        // Only the presenter is told; no refresh happens on hide.
        if (presenter != null) {
            presenter.onVisible(false);
        }
    }

    public final boolean isActivityInvalid() {
        // True when any of these holds: no live host activity, not added, detached, or state
        // already saved.
        return (hostActivity == null
                || hostActivity.isFinishing()
                || hostActivity.isDestroyed()
                || !isAdded()
                || isDetached() || isOnSaveStatus);
    }



    //获取红包广告的数据
    public final void showVideoAd() {
        LogUtils.e(tag, "--showVideoAd--调用激励视频");
        // Configures the shared RewardVideoPresenter with POSITION_HOME_FLOW and type 5000, then
        // clears its listener. Completion therefore arrives only through EventBus, where
        // onContinueEvent matches the same position and 5000.
        if (!AdUtils.allowShowVideoAd()) {
            return;
        }
        RewardVideoPresenter rewardVideoPresenter = RewardVideoPresenter.getInstance(hostActivity);
        rewardVideoPresenter.setTaskInfo(GoldEvent.POSITION_HOME_FLOW, "", "");
        rewardVideoPresenter.setListener(null);
        rewardVideoPresenter.showRewardVideo(5000, hostActivity);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event != null) {
            if (event.getPosition() == GoldEvent.POSITION_HOME_FLOW && event.getType() == 5000) {
                LogUtils.e(tag, "sign = " + signBean + " mAppTaskInfo = " + appTaskInfo + " mFlowRewardGold = " + flowRewardGold);
                if (signBean != null) {
                    showSignTask();
                    LogUtils.e(tag, "sign");
                } else if (appTaskInfo != null) {
                    showAppTaskReward();
                    LogUtils.e(tag, "useAppReward");
                } else if (!TextUtils.isEmpty(flowRewardGold)) {
                    showFlowReward();
                    LogUtils.e(tag, "showFlowReward");
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event != null) {
            if (signBean != null) {
                showSignTask();
            } else if (appTaskInfo != null) {
                showAppTaskReward();
            } else if (!TextUtils.isEmpty(flowRewardGold)) {
                showFlowReward();
            }
        }
    }

    /**
     * The presenter is always updated. When access is missing, the request dialog is offered as
     * well.
     */
    public final void handleUsagePermissionResult(boolean hasPermission) {
        if (presenter != null) {
            presenter.setUsagePermission(hasPermission);
        }
        if (hasPermission) {
            return;
        }
        showRequestPermissionDialog();
    }

    @Override
    public void onRequestFloatPermission() {
        EventBus.getDefault().post(new FloatWindowEvent());
    }
    /**
     * 检查是否已开启usage使用权限
     */
    public final boolean checkUsageStatsPermission() {
        // Devices without usage access support are treated as denied, which also offers the
        // dialog.
        if (!PermissionUtils.isUsageAccessSupported(hostActivity)) {
            handleUsagePermissionResult(false);
            return false;
        }
        //判断是否有打开权限
        AppOpsManager appOpsManager = (AppOpsManager) hostActivity.getSystemService(Context.APP_OPS_SERVICE);
        // Fallback when AppOpsManager is missing: the stats query runs from time 0 to now. A
        // non-empty list counts as granted, since the list comes back empty without access.
        if (appOpsManager == null) {
            //如果为空，再使用下面的API
            UsageStatsManager usageStatsManager = (UsageStatsManager) hostActivity.getSystemService(Context.USAGE_STATS_SERVICE);
            if (usageStatsManager == null) {
                //如果仍然为空，只能认为未开启权限
                handleUsagePermissionResult(false);
                return false;
            }
            //如果不为空，尝试一下
            List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, System.currentTimeMillis());
            if (queryUsageStats == null || queryUsageStats.isEmpty()) {
                handleUsagePermissionResult(false);
                return false;
            } else {
                handleUsagePermissionResult(true);
                return true;
            }
        } else {
            // checkOpNoThrow returns a mode instead of throwing. Only MODE_ALLOWED counts as
            // granted, so MODE_DEFAULT is treated as denied.
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), hostActivity.getPackageName());
            boolean isEnable = (mode == AppOpsManager.MODE_ALLOWED);
            handleUsagePermissionResult(isEnable);
            return isEnable;
        }
    }

    @Override
    public void initImmersionBar() {
        // White status and navigation bars with dark status icons, not full screen.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.keyboardEnable(false);
        immersionBar.fullScreen(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent event) {
        if (event != null) {
            // Only shown events from the home, charge box and header top-right positions are
            // handled; the rest are only logged.
            if (event.isShow() && (event.getPosition() == GoldEvent.POSITION_HOME
                    || event.getPosition() == GoldEvent.POSITION_CHARGE_BOX
                    || event.getPosition() == GoldEvent.POSITION_HOME_HEADER_TASK_RIGHT_TOP)) {
                if (!"index_videoInstall".equals(goldType)) {
                    goldType = event.getType();
                    goldAction = event.getAction();
                }
                // Ad events with a recorded slot id are logged through the presenter instead of
                // opening a dialog.
                if ("ad".equals(event.getType()) && adMessage != null && !TextUtils.isEmpty(adMessage)) {
                    if (presenter != null) {
                        presenter.logEvent(adMessage);
                    }
                } else if ("sdkAppInstall".equals(goldType)) {
                    showPlayAppGoldDialog("sdkAppInstall", event.getSdkType(), event.getTaskId(), event.getPkgName());
                } else {
                    showGoldDialog(event.getType(), event.getTaskId(), event.getPkgName());
                }
            }
            LogUtils.i(tag, "onGoldEventEvent Position = " + event.getPosition());
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestFloatPermissionEvent(FloatWindowEvent event) {
        // Passes true, so the once-per-day limit in requestFloatPermission does not apply.
        if (event != null) {
            requestFloatPermission(true);
        }
    }

    @Override
    public void onSuccess(int goldNum, String flowExchangeType) {
        showGoldCoinDialog(goldNum);
        adMessage = "";
        LogUtils.e(tag, "msg = " + flowExchangeType + " gold = " + goldNum);
    }

    @Override
    public void onError(String errMsg) {
        LogUtils.e(tag, "errMsg = " + errMsg);
    }

    @Override
    public void onFail(String adId) {//记录广告位Id
        // Only records the failed ad slot; the id is used by onGoldEventEvent.
        adMessage = adId;
    }

    @Override
    public void onFail(int goldNum) {
        // The gold dialog is still shown on this failure path.
        showGoldCoinDialog(goldNum);
    }

    @Override
    public void onFlowLoaded(FlowExchangeBean mFlowExchangeBean) {
        // Only checks liveness; the loaded bean is not used here.
        if (hostActivity == null || hostActivity.isFinishing() || hostActivity.isDestroyed() || !isAdded()) {
            return;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes check the actual permission state and ignore resultCode.
        super.onActivityResult(requestCode, resultCode, data);
        if (hostActivity == null) {
            return;
        }
        if (requestCode == 1024) {
            // Code 1024 comes from openUsageAccessSettings.
            boolean isSuccess = PermissionUtils.hasUsageStatsPermission(hostActivity);
            if (isSuccess) {
                // Reports usage immediately only when the pending task's package name matches this
                // one string.
                if (appTaskInfo != null && appTaskInfo.getmPackageName().equals("com.garrilix.liuliang.shoucishouquanjiangli")) {
                    if (presenter != null)
                        presenter.reportAppUsage(appTaskInfo);
                }
                // Refreshes tasks, drops the pending task and tells other screens through
                // UsageStatsEvent.
                refreshTasks(2);
                appTaskInfo = null;
                if (presenter != null) {
                    presenter.setUsagePermission(true);
                }
                EventBus.getDefault().post(new UsageStatsEvent(true));
                StatisticsUtils.getInstance().onEvent(hostActivity, "count_set_syqx");
            } else { //失败
                // On denial the pending task is dropped too, so it is not retried later.
                appTaskInfo = null;
                if (presenter != null) {
                    presenter.setUsagePermission(false);
                }
                EventBus.getDefault().post(new UsageStatsEvent(false));
            }
        } else if (requestCode == 11) {
            // Code 11 comes from requestOverlayPermission. When overlay is granted, the window is
            // marked visible, 1 is stored under the window-type Hawk key and
            // FloatOpenPerEvent(false) is posted.
            if (OverlayPermissionUtils.canDrawOverlays(hostActivity)) {
                //表示打开悬浮窗
                NetSpeedWindow.windowVisible = true;
                Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 1);
                StatisticsUtils.getInstance().onEvent(hostActivity, "count_set_xfc");
                EventBus.getDefault().post(new FloatOpenPerEvent(false));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHelpEvent(HelpEvent helpEvent) {
        // Ignored while the host is invalid or state is saved. Only type 2 opens the help dialog.
        if (isActivityInvalid()) {
            return;
        }
        if (helpEvent.getType() == 2) {
            showHelpDialog();
        }
    }

    /**
     * 各种显示倒计时的条件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCountDownDialogEvent(ShowCountDownDialogEvent countDownEvent) {
        // Countdown requests that arrive while state is saved are dropped, not queued.
        if (countDownEvent != null && countDownEvent.isShow()) {
            if (!isOnSaveStatus) {
                showCountDownDialog(countDownEvent.getResidueTime(), countDownEvent.getType());
                LogUtils.i(tag, "onShowCountDownDialogEvent");
            }
        }
    }

    /**
     * 刷新不同业务处的数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHomeEvent(RefreshHomeEvent refreshEvent) {
        if (refreshEvent != null) {
            LogUtils.i(tag, "RefreshHomeEvent isVisible = " + isVisible);
            // Only refresh events for POSITION_HOME_MAIN act, and only while visible; onVisible
            // can reload the list later.
            if (refreshEvent.isRefresh() && refreshEvent.getPosition() == RefreshHomeEvent.POSITION_HOME_MAIN) {
                if (isVisible) {
                    refreshTasks(2);
                    LogUtils.i(tag, "RefreshHomeEvent");
                }
            }
        }
    }

    /** A header task was paid: the list loads again so the header shows the new gold. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTaskListEvent(GetTaskListEvent event) {
        refreshTasks(2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeRewardVideoTaskEvent(HomeRewardVideoTaskEvent event) {
        // Only flow-reward task events act, and a task rule id is required.
        if (event != null && event.getPosition() == HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK) {
            if (TextUtils.isEmpty(event.getTask())) {
                LogUtils.i(tag, "Task rule id is null ");
                return;
            }
            RewardVideoModel rewardVideoModel = new RewardVideoModel(new GenericPairListener<RewardVideoBean>() {
                @Override
                public void onResult(RewardVideoBean bean, int requestType) {
                    LogUtils.i(tag, "HomeRewardVideoModel onLoadDataSuccess ");
                    refreshTasks(2);
                }

                @Override
                public void onError(String errMsg, int requestType) {
                    LogUtils.i(tag, "HomeRewardVideoModel onLoadDataFail ");
                }
            });
            // Type 1 claims the reward with the stored "sid" and refreshes on success. Type 2 only
            // refreshes.
            if (hostActivity != null && event.getType() == 1) {
                rewardVideoModel.requestReward(SpUtils.getString("sid", hostActivity), event.getTask());
            }
            if (event.getType() == 2) {
                refreshTasks(2);
            }
            LogUtils.i(tag, "onHomeRewardVideoTaskEvent ");
        }
    }


    /**
     * Forwards the request type to the presenter; every call in this file passes 2.
     */
    public void refreshTasks(int requestType) {
        if (presenter == null) {
            return;
        }
        presenter.loadPageData(requestType);
    }


    @Override
    public void onProgress(int progress) {
        // Shows the progress value as a gold amount through the queue, then posts the same delayed
        // home refresh as onUpdate.
        if (hostActivity == null || hostActivity.isFinishing() || hostActivity.isDestroyed() || !isAdded() ||
                isDetached()) {
            return;
        }
        if (AdUtils.allowShowProgressGold()) {
            ShowGoldDialogFragment showGoldDialog = ShowGoldDialogFragment.newInstance();
            showGoldDialog.setParams("" + progress, RefreshHomeEvent.POSITION_HOME_OTHER, false);
            addDialogToFifoShow(showGoldDialog);
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
                }
            }, 300);
        }
    }




    @Override
    public void onResult(int code, String textMessage) {

    }
}
