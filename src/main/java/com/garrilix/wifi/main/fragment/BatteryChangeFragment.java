/*
 * Hosts the home charging page, whose content is built and refreshed by a BatteryChangePresenter;
 * lifecycle callbacks forward to it (onPause to onStop, onResume to onResume, onDestroy to
 * onPause, visibility changes to onRefreshEnd and onLoadStart). EventBus events, registered from
 * onCreate to onDestroy, and presenter callbacks decide which dialog to show. Gold and reward-gold
 * dialogs pass through a FIFO queue so only one shows at a time, and each one's reward listener
 * releases the next. The help, countdown and play-app gold dialogs are single instances kept in
 * fields. stateSaved blocks showing dialogs between onSaveInstanceState and the next onResume or
 * onViewStateRestored.
 */
package com.garrilix.wifi.main.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.GetTaskListEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HelpEvent;
import com.garrilix.wifi.bean.HomeRewardVideoTaskEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.RewardVideoBean;
import com.garrilix.wifi.bean.ShowCountDownDialogEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.dialog.BaseDialogFragment;
import com.garrilix.wifi.dialog.fragment.CountdownDialogFragment;
import com.garrilix.wifi.dialog.fragment.GoldDialogFragment;
import com.garrilix.wifi.dialog.fragment.HelpDialogFragment;
import com.garrilix.wifi.dialog.fragment.ShowGoldDialogFragment;
import com.garrilix.wifi.listener.ActionListener;
import com.garrilix.wifi.listener.FlowExchangeListener;
import com.garrilix.wifi.listener.GenericPairListener;
import com.garrilix.wifi.listener.GenericResultListener;
import com.garrilix.wifi.listener.RedPacketListener;
import com.garrilix.wifi.listener.DialogResultListener;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.model.RewardVideoModel;
import com.garrilix.wifi.main.presenter.BatteryChangePresenter;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.AdUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.view.BatteryView3D;

import java.util.LinkedList;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** 首页充电页面，负责金币、倒计时、帮助等弹窗的展示 */

public class BatteryChangeFragment extends BaseFragment implements
        GenericResultListener<Long>, DialogResultListener, FlowExchangeListener, RedPacketListener {

    public String logTag = "BatteryChangeFragment";

    public View rootView;
    public FrameLayout rootContainer;

    /**
     * Copied from each handled GoldEvent unless it already holds "index_videoInstall"; from then
     * on it keeps that value, and it decides whether the sdkAppInstall branch runs.
     */
    public String eventType;
    /**
     * Taken from the same GoldEvent as eventType and passed to every gold dialog's parameters.
     */
    public String action;

    public BatteryChangePresenter presenter;
    public Activity activity;

    public HelpDialogFragment helpDialog;
    public CountdownDialogFragment countDownDialog;
    public GoldDialogFragment taskGoldDialog;

    // 当前正在显示的弹窗
    public BaseDialogFragment currentDialog = null;
    // 等待显示的弹窗队列，上一个关闭后再显示下一个
    public Queue<BaseDialogFragment> sinkQueue = new LinkedList<>();
    public boolean stateSaved = false; // onSaveInstanceState 之后为 true，此时不再显示弹窗

    /**
     * Set by onFail and cleared to "" by onSuccess; while it is non-empty, an "ad" GoldEvent saves
     * it to the presenter instead of showing a dialog.
     */
    public String adId;

    public static BatteryChangeFragment newInstance() {
        return new BatteryChangeFragment();
    }

    /**
     * Does nothing until onCreateView has created the presenter; every caller here passes 2.
     */
    public void requestPageData(int requestType) {
        if(presenter == null){ return;}
        presenter.loadPageData(requestType);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).keyboardEnable(false).fullScreen(false).statusBarDarkFont(true).statusBarColor("#ffffff").navigationBarColor("#ffffff").init();
    }

    public final boolean isInvalidState() {
        // Unlike the narrower checks in the show helpers, this one also includes stateSaved and
        // isDetached.
        return stateSaved || activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    public final void showHelpDialog() {
        boolean invalidState = activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded();
        if (invalidState || !AdUtils.canShowHelpDialog()) {
            return;
        }
        // One instance is reused; it is shown again only when its isShowing reports false, so a
        // help event during a visible help dialog is dropped.
        if (helpDialog == null) {
            helpDialog = HelpDialogFragment.newInstance();
            helpDialog.show(getChildFragmentManager(), "HelpDialog");
        } else {
            boolean showing = helpDialog.isShowing(); // dialog还在显示中
            if (!showing) {
                helpDialog.show(getChildFragmentManager(), "HelpDialog");
            }
        }

    }

    @Override
    public void onFlowLoaded(FlowExchangeBean bean) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && !isAdded()) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Events can arrive before the view and presenter exist, which is why the handlers check
        // for a null presenter.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.home_main_fragment, container, false);
        rootView = parentView;
        this.activity = getActivity();
        rootView.setBackgroundResource(0);
        rootContainer = rootView.findViewById(R.id.fragment_root);
        // The presenter is created before getView and onCreate are called on it, and the saved
        // state is passed on so the presenter can restore itself.
        presenter = new BatteryChangePresenter(activity, this, this);
        presenter.setTimeListener(this); // 限时红包倒计时回调 onResult
        presenter.onCreate(savedInstanceState);

        View view = presenter.getView();
        // The presenter may return no view; the empty container is then returned as is.
        if(view != null){
            rootContainer.addView(view);
        }
        return rootView;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A restored view means the fragment is live again, so dialogs may be shown.
        stateSaved = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // On destroy the presenter receives onPause. Fragment onPause maps to presenter.onStop,
        // and onResume maps to presenter.onResume.
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent event) {
        if (event != null) {
            // Example: eventType is null and a GoldEvent arrives with type "task" at
            // POSITION_HOME; eventType becomes "task", and since it is neither "ad" nor
            // "sdkAppInstall", showGoldDialog("task", ...) runs. If eventType already held
            // "index_videoInstall", an "sdkAppInstall" event would go to showGoldDialog instead,
            // because that branch tests the stored field.
            if (event.isShow()) {
                if (event.getPosition() == GoldEvent.POSITION_HOME
                        || event.getPosition() == GoldEvent.POSITION_CHARGE_BOX
                        || event.getPosition() == GoldEvent.POSITION_HOME_POWER_UP_TASK
                        || event.getPosition() == GoldEvent.POSITION_HOME_HEADER_TASK_RIGHT_TOP) {
                    //弹窗

                    if(!"index_videoInstall".equals(eventType)){
                        eventType = event.getType();
                        action = event.getAction();
                    }

                    // The null check runs first, so isEmpty never sees null; for this branch an
                    // empty or null adId behaves the same.
                    if ("ad".equals(event.getType()) && this.adId != null && !TextUtils.isEmpty(this.adId)) {
                        if (presenter != null) {
                            presenter.saveValue(this.adId);
                        }
                    } else if ("sdkAppInstall".equals(eventType)) {
                        showPlayAppGoldDialog("sdkAppInstall", event.getSdkType(), event.getTaskId(), event.getPkgName());
                    } else {
                        showGoldDialog(event.getType(), event.getTaskId(), event.getPkgName());
                    }
                }
            }
            // Logged for every non-null event, whether or not a dialog was shown.
            LogUtils.w(logTag, "onGoldEventEvent Position = " + event.getPosition());
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHelpEvent(HelpEvent helpEvent) {
        // Help events are ignored after state is saved as well; only type 1 leads to a dialog.
        boolean invalidState = isInvalidState();
        if (invalidState) {
            return;
        }
        if (helpEvent.getType() == 1) {
            showHelpDialog();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHomeEvent(RefreshHomeEvent refresHomehEvent) {
        if (refresHomehEvent != null) {
            LogUtils.w(logTag, "RefreshHomeEvent isVisible = " + isVisible);
            if (refresHomehEvent.isRefresh()
                    && refresHomehEvent.getPosition() == RefreshHomeEvent.POSITION_HOME_MAIN && isVisible) {
                requestPageData(2);
                LogUtils.w(logTag, "RefreshHomeEvent");
            }
        }

    }

    /** A header task was paid: the list loads again so the header shows the new gold. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTaskListEvent(GetTaskListEvent event) {
        // Reloads no matter what the event holds.
        requestPageData(2);
    }

    /** The video row's video was watched: the server pays it and the list loads the new count. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeRewardVideoTaskEvent(HomeRewardVideoTaskEvent event) {
        if (event.getPosition() == HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK && event.getType() == 1
                && activity != null) {
            // Needs activity to read "sid" from SpUtils; both callbacks reload the page, so the
            // list refreshes whether the claim succeeded or was refused.
            new RewardVideoModel(new GenericPairListener<RewardVideoBean>() {
                @Override
                public void onResult(RewardVideoBean bean, int requestType) {
                    requestPageData(2);
                }

                // The 流量 tab below claims the same video too, and the later claim is refused:
                // the list loads after either answer.
                @Override
                public void onError(String errMsg, int requestType) {
                    requestPageData(2);
                }
            }).requestReward(SpUtils.getString("sid", activity), event.getTask());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        // Cleared before enqueueDialog(null), so dialogs queued while state was saved can now be
        // shown, one at a time from the head.
        stateSaved = false;
        // 显示队列中等待的弹窗
        enqueueDialog(null);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // From here until onResume, the enqueue step and the countdown paths do not show anything.
        stateSaved = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCountDownDialogEvent(ShowCountDownDialogEvent showCountDownDialogEvent) {
        if (showCountDownDialogEvent != null) {
            if (showCountDownDialogEvent.isShow()) {
                // While state is saved this event is dropped, not queued.
                if (!stateSaved) {
                    showCountDown(showCountDownDialogEvent.getResidueTime(), showCountDownDialogEvent.getType());
                    LogUtils.w(logTag, "onShowCountDownDialogEvent");
                }
            }

        }
    }

    @Override
    public void onVisible() {
        LogUtils.i(logTag, "onVisible");
        if (presenter != null) {
            // The presenter is told to end its refresh even when no reward video can load.
            presenter.onRefreshEnd();
        }

        boolean canLoadAd = AdUtils.canLoadRewardVideo();
        // When reward videos cannot load, the delayed page reload below is skipped too.
        if (!canLoadAd) {
            return;
        }

        // 延迟刷新页面并加载激励视频
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                requestPageData(2);
                RewardVideoPresenter.getInstance(getHostActivity(BatteryChangeFragment.this)).reloadIfInvalid();
            }
        }, 300);
    }

    @Override
    public void onInvisible() {
        LogUtils.i(logTag, "onInvisible");
        if (presenter != null) {
            // onLoadStart is the presenter call paired with hiding the page.
            presenter.onLoadStart();
        }
    }

    public static Activity getHostActivity(BatteryChangeFragment fragment) {
        // A static accessor used from the anonymous DelayedTask.
        return fragment.activity;
    }

    /*
     * 弹窗入队；当前没有弹窗在显示且状态未保存时，取出队首弹窗显示，关闭后再显示下一个
     */
    public final void enqueueDialog(BaseDialogFragment newDialog) {
        // 1.入队
        if (newDialog != null) {
            // LinkedList.offer always accepts the element; passing null only retries the dequeue.
            sinkQueue.offer(newDialog);
            LogUtils.i(logTag, "加入队列 size = " + sinkQueue.size());
        }

        // A second dialog waits while currentDialog is set, which keeps at most one queued dialog
        // on screen.
        if (currentDialog == null) {
            // 2.出队
            if (!stateSaved) {
                // poll returns null on an empty queue, which leaves currentDialog null so the next
                // enqueue can show at once.
                currentDialog = sinkQueue.poll();  // 从队列头部取出并移除一个弹窗
                LogUtils.i(logTag, "读取队列 size = " + sinkQueue.size());
                // 3.显示并监听
                if (currentDialog != null) {
                    // 弹窗关闭时显示下一个
                    currentDialog.setRewardListener(new ActionListener() {
                        @Override
                        public void onAction() {
                            // Clearing currentDialog before re-entering enqueueDialog is what lets
                            // the next dialog be polled. Example: with queue [B] and A showing,
                            // A's reward sets current to null, B is polled and shown, and the
                            // queue is empty.
                            assignCurrentDialog(BatteryChangeFragment.this, null);
                            callEnqueueDialog(BatteryChangeFragment.this, null);
                            LogUtils.i(getLogTag(BatteryChangeFragment.this), "关闭弹窗监听");
                        }
                    });

                    if (currentDialog instanceof GoldDialogFragment) {
                        // Both dialog types are shown in the child fragment manager with logTag as
                        // their tag.
                        LogUtils.i(logTag, "显示GoldDialogFragment弹窗");
                        ((GoldDialogFragment) currentDialog).show(getChildFragmentManager(), logTag);
                    } else if (currentDialog instanceof ShowGoldDialogFragment) {
                        LogUtils.i(logTag, "显示ShowGoldDialogFragment弹窗");
                        ((ShowGoldDialogFragment) currentDialog).show(getChildFragmentManager(), logTag);
                    }
                }
            }
        }
    }

    public final void showGoldDialog(String type, String taskId, String pkgName) {
        LogUtils.d(logTag, "showGoldDialog 0 type = " + type + " taskId = " + taskId + " pkgName = " + pkgName);
        LogUtils.d(logTag, "showGoldDialog isVisible = " + isVisible);
        boolean invalidState = activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded();
        // Unlike the reward-gold paths, this also requires the page to be visible; otherwise the
        // dialog is not created at all.
        if (invalidState || !isVisible) {
            return;
        }
        LogUtils.d(logTag, "showGoldDialog 1  ");
        boolean canShow = AdUtils.canShowGoldDialog();
        if (canShow) {
            LogUtils.d(logTag, "showGoldDialog 2  ");
            GoldDialogFragment gold = GoldDialogFragment.newInstance();
            // The action argument is the field from the last handled GoldEvent, not a parameter of
            // this method.
            gold.setParams(type, action, GoldEvent.POSITION_HOME, taskId, pkgName, RefreshHomeEvent.POSITION_HOME_MAIN);
            enqueueDialog(gold);
        }
    }

    public final void showPlayAppGoldDialog(String eventType, String sdkType, String taskId, String pkgName) {
        LogUtils.d(logTag, "showPlayAppGoldDialog isVisible = " + isVisible);
        boolean invalidState = activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded();
        if (invalidState || !isVisible) {
            return;
        }
        // This dialog skips the queue and can appear alongside a queued dialog.
        boolean canShow = AdUtils.canShowPlayAppGold();
        if (canShow) {
            if (taskGoldDialog == null) {
                taskGoldDialog = GoldDialogFragment.newInstance();
                taskGoldDialog.showWithExtra(
                        getChildFragmentManager(),
                        logTag,
                        eventType,
                        sdkType, action, GoldEvent.POSITION_HOME, taskId, pkgName, RefreshHomeEvent.POSITION_HOME_MAIN);
            } else {
                boolean viewReady = taskGoldDialog.isViewReady();
                // The existing instance is shown again only when isViewReady is false; otherwise
                // the call just replaces the listener below.
                if (!viewReady) {
                    taskGoldDialog.showWithExtra(
                            getChildFragmentManager(),
                            logTag,
                            eventType,
                            sdkType, action, GoldEvent.POSITION_HOME, taskId, pkgName, RefreshHomeEvent.POSITION_HOME_MAIN);
                }
            }
            // Set after showWithExtra on every call, replacing any earlier listener.
            taskGoldDialog.setRewardListener(new ActionListener() {
                @Override
                public void onAction() {
                    // 结束后刷新页面
                    requestPageData(2);
                }
            });

        }
    }

    /**
     * 展示奖励领取成功弹窗。
     */
    @Override
    public void onUpdate(String gold, boolean hasContinue) {
        LogUtils.w(logTag, "showRewardGold ShowGoldDialogFragment gold = " + gold);

        boolean invalidState = activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
        if (invalidState || !AdUtils.canShowRewardGold()) {
            return;
        }
        // Queued, so it waits for any dialog already showing.
        ShowGoldDialogFragment goldFragment = ShowGoldDialogFragment.newInstance();
        goldFragment.setParams(gold, RefreshHomeEvent.POSITION_HOME_OTHER, hasContinue);
        enqueueDialog(goldFragment);

        // The event is posted 300 ms later and comes back to onRefreshHomeEvent here (position
        // HOME_MAIN), which reloads the page only if it is visible.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                // 通知首页刷新
                EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
            }
        }, 300);
    }

    @Override
    public void onProgress(int gold) {
        showAddGold(gold);
    }

    public final void showAddGold(int gold) {
        LogUtils.w(logTag, "showAddGoldDialog ShowGoldDialogFragment gold = " + gold);

        boolean invalidState = activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
        if (invalidState || !AdUtils.canShowAddGold()) {
            return;
        }
        ShowGoldDialogFragment goldFragment = ShowGoldDialogFragment.newInstance();
        // The int gold is turned into text, and hasContinue is always false for this path.
        goldFragment.setParams(gold + "", RefreshHomeEvent.POSITION_HOME_OTHER, false);
        enqueueDialog(goldFragment);
    }

    @Override
    public void onResult(Long residueTime, int requestType) {
        // With requestType 2, a positive time is ignored; for example (5000, 2) returns here,
        // while (5000, 1) goes on.
        if (requestType == 2 && residueTime > 0) {
            LogUtils.w(logTag, "requestType REQUEST_AUTO");
            return;
        }

        // No countdown or gold dialog appears unless HomeActivity.countDownEnabled is set.
        boolean limitSignOpen = HomeActivity.countDownEnabled;
        if (!limitSignOpen) {
            return;
        }

        // Example: with countDownEnabled set and state not saved, 5000 opens the countdown for
        // "limitSignVideo" and 0 opens its gold dialog; negative values show nothing.
        if (residueTime > 0 && !stateSaved) {
            showCountDown(residueTime, "limitSignVideo");
        } else if (residueTime == 0 && !stateSaved) {
            showGoldDialog("limitSignVideo", "", "");
        }
    }

    @Override
    public void onSuccess(int gold, String msg) {//广告领取成功回调
        boolean invalidState = isInvalidState();
        if (invalidState) {
            return;
        }
        // This message is handled with a type 3 flow bean given to onFlowLoaded after 1000 ms, and
        // no gold is shown.
        if ("RewardVideoErrorFull".equals(msg)) {
            FlowExchangeBean flowExchangeBean = new FlowExchangeBean();
            flowExchangeBean.setType(3);
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    onFlowLoaded(flowExchangeBean);
                }
            }, 1000);
        } else {
            showAddGold(gold); // 展示领取成功弹窗
            // Clearing adId makes the next "ad" GoldEvent fall through to the dialog branches
            // instead of saving an id.
            adId = "";
            notifyPresenterUpdate();
            LogUtils.d(logTag, "msg = " + msg + " gold = " + gold);
        }
    }

    @Override
    public void onFail(String adId) {//记录广告位Id
        // Kept until the next successful reward.
        this.adId = adId;
    }

    @Override
    public void onError(String errMsg) {
        LogUtils.d(logTag, "errMsg = " + errMsg);
    }

    public final void notifyPresenterUpdate() {
        if (presenter != null) {
            // Reuses presenter.onResume as a refresh after a reward.
            presenter.onResume();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent continueEvent) {
        if (continueEvent == null) {
            return;
        }
        if (continueEvent.getPosition() == GoldEvent.POSITION_HOME_FLOW) {
            // For type 7000 with a positive BatteryView3D.goldAmount nothing is shown: the app has
            // no flow-exchange request. Otherwise a type 3 flow bean is delivered after 300 ms.
            if (continueEvent.getType() == 7000) {
                if (BatteryView3D.goldAmount > 0 && presenter != null) {
                    return;
                }
                FlowExchangeBean flowExchangeBean = new FlowExchangeBean();
                flowExchangeBean.setType(3);
                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        onFlowLoaded(flowExchangeBean);
                    }
                }, 300);
            }
        } else if (continueEvent.getPosition() == GoldEvent.POSITION_CHARGE_BOX) {
        }
    }

    @Override
    public void onResult(int code, String message) {
    }

    /**
     * Unlike the gold paths, this does not check stateSaved itself; both callers check it first.
     */
    public final void showCountDown(long residueTime, String type) {
        boolean invalidState = activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded();
        if (invalidState) {
            return;
        }
        boolean canShow = AdUtils.canShowCountDown();
        if (canShow) {
            if (countDownDialog == null) {
                countDownDialog = CountdownDialogFragment.newInstance();
                countDownDialog.showWithTime(getChildFragmentManager(), "CountDownFragment", residueTime, type);
            } else {
                // One instance is reused and shown again only when it is not counting, so a second
                // event during a countdown keeps the first time.
                if (!countDownDialog.isCounting()) {
                    countDownDialog.showWithTime(getChildFragmentManager(), "CountDownFragment", residueTime, type);
                }
            }
            // Set on every allowed call, so the countdown reports back to this fragment even when
            // it was not shown again.
            countDownDialog.setListener(this);
        }
    }

    public static BaseDialogFragment assignCurrentDialog(BatteryChangeFragment instanceT, BaseDialogFragment dialogFragment) {
        // A static helper so the queue's anonymous listener can clear currentDialog; returns the
        // value just stored.
        instanceT.currentDialog = dialogFragment;
        return instanceT.currentDialog;
    }

    public static void callEnqueueDialog(BatteryChangeFragment instanceT, BaseDialogFragment dialogFragment) {
        // Re-enters the queue from the anonymous listener; null only tries to show the next
        // waiting dialog.
        instanceT.enqueueDialog(dialogFragment);
    }

    public static String getLogTag(BatteryChangeFragment instanceT) {
        return instanceT.logTag;
    }

}
