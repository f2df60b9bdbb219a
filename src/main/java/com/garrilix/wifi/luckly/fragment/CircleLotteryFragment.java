/*
 * Hosts the lucky-wheel screen: CircleLotteryPresenter supplies the wheel view and reports spins
 * back through onResult and onFinish, while HomeRewardModel reports reward loads through
 * onSuccess, onFail and onError. EventBus events for ad-load failures, gold rewards and red-pack
 * rewards are filtered by position and turned into dialogs. The lottery, app-gold and red-pack
 * dialogs are shown directly, but gold dialogs go through a first-in, first-out queue that shows
 * one at a time. The stopped, paused and stateSaved flags decide whether a dialog may appear now,
 * waits for onResume, or is dropped.
 */
package com.garrilix.wifi.luckly.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CircleLotteryResultData;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.JLLoadEvent;
import com.garrilix.wifi.bean.RedPackRewardEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.dialog.BaseDialogFragment;
import com.garrilix.wifi.dialog.fragment.CircleLotteryDialogFragment;
import com.garrilix.wifi.dialog.fragment.GameGoldDialogFragment;
import com.garrilix.wifi.dialog.fragment.GoldDialogFragment;
import com.garrilix.wifi.dialog.fragment.RandomRedPackDialogFragment;
import com.garrilix.wifi.dialog.fragment.ShowGoldDialogFragment;
import com.garrilix.wifi.listener.ActionListener;
import com.garrilix.wifi.listener.CircleLotteryListener;
import com.garrilix.wifi.listener.RedPacketListener;
import com.garrilix.wifi.luckly.presenter.CircleLotteryPresenter;
import com.garrilix.wifi.main.model.HomeRewardModel;
import com.garrilix.wifi.msdk.presenter.FullScreenVideoPresenter;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.AdUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SpUtils;

import java.util.LinkedList;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:幸运转盘-Fragment
 */
public class CircleLotteryFragment extends BaseFragment implements CircleLotteryListener, RedPacketListener {

    //一些状态-------------------------------
    //界面已停止
    public boolean stopped;
    //界面是否暂停
    public boolean paused;
    //已经触发调用onSaveInstanceState 后发生了其它的情况会触发下面的方法
    public boolean stateSaved;
    //延迟处理抽奖回到
    public boolean pendingResult;
    /**
     * Set by redPackEvent and consumed in onDialogClosed, so closing the pay dialog that follows a
     * red-pack reward restarts the auto lottery once.
     */
    public boolean pendingRedPack;
    /**
     * Read from the "fromHome" argument; it picks which GoldEvent position this fragment answers
     * to, either POSITION_HOME_TAB_LOTTERY or POSITION_LOTTERY.
     */
    public boolean fromHome;
    /**
     * Stored by onFail and emptied by onSuccess; while it is non-empty, an "ad" gold event reloads
     * the reward for it.
     */
    public String adId;
    /**
     * art value of the latest result; 1 means a full-screen video is played instead of the result
     * dialog.
     */
    public int resultArt;
    public CircleLotteryResultData lotteryResult;
    public HomeRewardModel rewardModel;
    /**
     * action of the last matching GoldEvent, passed on to the app-install gold dialog.
     */
    public String action = "";
    //------------------------------------
    public Activity activity;
    /**
     * Built in onCreateView, so lifecycle callbacks that can run before it check for null.
     */
    public CircleLotteryPresenter presenter;
    public LinearLayout rootLayout;

    //根布局
    public View rootView;
    //log TAG
    public String logTag = "CircleLotteryFragment";
    //事件类型
    public String eventType;
    /**
     * 抽奖结果Dialog
     */
    public CircleLotteryDialogFragment lotteryDialog;

    /**
     * app安装金币领取Dialog
     */
    public GoldDialogFragment goldDialog;
    /**
     * 随机红包action dialog
     */
    public RandomRedPackDialogFragment actionDialog;

    // 弹窗队列，本地按照既定顺序展示弹窗
    public Queue<BaseDialogFragment> dialogQueue = new LinkedList<>();
    /**
     * Null means no queued dialog is on screen; onDialogClosed resets it so the next queued dialog
     * can show.
     */
    public BaseDialogFragment currentDialog = null;


    @Override
    public void onVisible() {
        // onVisible can arrive before onCreateView has built the presenter.
        if (null == presenter) {
            return;
        }
        presenter.onShow();
    }

    /**
     * Called by the app-install gold dialog's listener, so the presenter resumes after that dialog
     * closes.
     */
    public void onAppGoldDismissed() {
        if (null == presenter) {
            return;
        }
        presenter.onResume();
    }

    @Override
    public void onStop() {
        // While stopped, isUnavailable is true, so ad retries and lottery dialogs are skipped
        // until onResume clears it.
        stopped = true;
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // After state is saved, paused holds the dialog queue and deferred results, and stateSaved
        // makes showPlayAppGoldDialog drop its dialog.
        paused = true;
        stateSaved = true;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A restored view state means the fragment is usable again, so both flags are cleared.
        paused = false;
        stateSaved = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so subscribers can fire while no view
        // exists; the handlers guard with isUnavailable or activity checks.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(R.layout.circle_lottery_fragment, container, false);
        Bundle bundle = getArguments();
        if (null != bundle) {
            //是否来自首页
            fromHome = bundle.getBoolean("fromHome", false);
        }
        //初始化沉浸式状态栏
        initImmersionBar();
        rootLayout = rootView.findViewById(R.id.layout_root);
        rewardModel = new HomeRewardModel(this);
        // If the view is recreated, the old presenter is released first so only one stays alive.
        if (null != presenter) {
            presenter.release();
        }
        presenter = new CircleLotteryPresenter(activity, fromHome, this);
        // savedInstanceState is null on first creation; the presenter receives it either way.
        presenter.restoreState(savedInstanceState);
        // The presenter's view is the wheel itself, placed inside layout_root when it exists.
        View pView = presenter.getView();
        if (null != pView) {
            rootLayout.addView(pView);
        }
        return rootView;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.keyboardEnable(false);
        immersionBar.fullScreen(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // presenter and rewardModel may still be null if onCreateView never ran.
        if (null != presenter) {
            presenter.release();
        }

        if (null != rewardModel) {
            rewardModel.cancelRequest();
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        stopped = false;
        if (null != presenter) {
            // Any loading state left from before the pause is hidden on return.
            presenter.hideLoading();
        }
        paused = false;
        stateSaved = false;
        // Replays a result that arrived while paused. If art is 1, the video plays; otherwise the
        // stored result dialog shows. The flag is cleared afterwards so the result plays once.
        if (pendingResult) {
            if (resultArt == 1) {
                retryAd();
            } else {
                showLotteryDialog(lotteryResult);
            }
            pendingResult = false;
        }
        // A null argument only drains the queue, showing a gold dialog that was queued while
        // paused.
        enqueueDialog(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != presenter) {
            //清理状态
            presenter.clearState();
        }
    }

    /**
     * 监听广告加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadEvent(JLLoadEvent data) {
        if (isUnavailable()) {
            return;
        }
        if (data != null) {
            // Failures for other positions are ignored, so a home-tab instance reacts only to
            // POSITION_HOME_TAB_LOTTERY.
            int pos = fromHome ? GoldEvent.POSITION_HOME_TAB_LOTTERY : GoldEvent.POSITION_LOTTERY;
            if (data.isFail() && data.getPosition() == pos) {
                // The retry is posted 100 ms later rather than run inside the event callback.
                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        retryAd();
                    }
                }, 100L);
                LogUtils.v(logTag, "AdLoadEvent");
            }
        }
    }

    /**
     * True when the fragment is stopped, detached, or its activity is missing, finishing or
     * destroyed.
     */
    public final boolean isUnavailable() {
        return stopped || activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded();
    }

    /**
     * A result with art == 1 is followed by a full-screen video instead of the result dialog; its
     * close (CloseFullScreenVideoEvent) lets the view continue the auto lottery.
     */
    public final void retryAd() {
        if (isUnavailable()) {
            return;
        }
        // Uses the shared presenter instance for this activity.
        FullScreenVideoPresenter.getInstance(activity).showFullScreenVideo(activity);
    }

    public final void showVideoAd() {
        LogUtils.i(logTag, "--showVideoAd--调用激励视频");
        RewardVideoPresenter presenter = RewardVideoPresenter.getInstance(activity);
        // Tagged with POSITION_LOTTERY whether or not the fragment came from home, and with no
        // listener attached.
        presenter.setTaskInfo(GoldEvent.POSITION_LOTTERY, "", "");
        presenter.setListener(null);
        presenter.showRewardVideo(14000, activity);
    }

    /**
     * 监听获取金币的显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent data) {
        if (data != null) {
            final int pos = fromHome ? GoldEvent.POSITION_HOME_TAB_LOTTERY : GoldEvent.POSITION_LOTTERY;
            final GoldEvent event = data;
            // Only shown events for this fragment's position act; eventType and action are stored
            // for later use by onDialogClosed and the app-gold dialog.
            if (event.isShow() && event.getPosition() == pos) {
                eventType = event.getType();
                action = event.getAction();
                // An "ad" event with a stored adId reloads the reward, whose result comes back
                // through onSuccess or onFail. An "ad" event with an empty adId falls through to
                // the delayed pay dialog instead.
                if ("ad".equals(event.getType()) && adId != null && !TextUtils.isEmpty(adId)) {
                    if (rewardModel != null && activity != null) {
                        String sid = SpUtils.getString("sid", activity);
                        rewardModel.loadReward(sid, adId);
                    }
                } else if ("sdkAppInstall".equals(eventType)) {
                    // App-install rewards skip the queue and use the dedicated gold dialog.
                    showPlayAppGoldDialog("sdkAppInstall", event.getSdkType(), event.getTaskId(), event.getPkgName());
                } else {
                    // Any other type queues a pay dialog 100 ms later, passing the event's action
                    // as the title.
                    ThreadUtils.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            showPayDialog(event.getType(), event.getAction(), event.getPkgName());
                        }
                    }, 100L);
                }
            }
            // Logged for every non-null event, including those for other positions.
            LogUtils.v("CircleLotteryFragment", "onGoldEventEvent Position = " + data.getPosition() + " from home = " + fromHome);
        }
    }

    @Override
    public void onFail(String adId) {
        // Keeps the failed ad id so the next "ad" GoldEvent can retry loading it.
        this.adId = adId;
    }

    @Override
    public void onError(String errMsg) {
        LogUtils.i("CircleLotteryFragment", "errMsg = " + errMsg);
    }

    /**
     * 展示金币Dialog结果
     */
    @Override
    public void onSuccess(int params, String msg) {
        // The gold dialog is queued first, then adId is emptied so a later "ad" event does not
        // reload the same reward.
        showGoldReward(params);
        adId = "";
        LogUtils.i("CircleLotteryFragment", "msg = " + msg + " gold = " + params);
    }

    /**
     * 展示金币Dialog
     */
    public final void showGoldReward(int gold) {
        // Besides lifecycle checks, AdUtils.canShowRewardGoldDialog can suppress the dialog; when
        // it does, the gold is only logged.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached() || !AdUtils.canShowRewardGoldDialog()) {
            return;
        }
        ShowGoldDialogFragment showGoldDialog = ShowGoldDialogFragment.newInstance();
        // The amount is shown as text, for example 50 becomes "50".
        showGoldDialog.setParams(gold + "", RefreshHomeEvent.POSITION_HOME_OTHER, false);
        enqueueDialog(showGoldDialog);
    }

    /**
     * 领取app安装金币
     */
    public final void showPlayAppGoldDialog(String type, String sdkType, String taskId, String pkgName) {
        LogUtils.i(logTag, "showPlayAppGoldDialog isVisible = " + isVisible);
        // When state has been saved, this dialog is dropped rather than deferred, unlike queued
        // dialogs.
        if (!stateSaved) {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded() && AdUtils.canShowAppGoldDialog()) {
                // One instance is reused; it is shown again only when its view is not ready, which
                // avoids adding it twice.
                if (goldDialog == null) {
                    goldDialog = GoldDialogFragment.newInstance();
                    goldDialog.showWithExtra(getChildFragmentManager(), logTag, type, sdkType, action, GoldEvent.POSITION_LOTTERY, taskId, pkgName, RefreshHomeEvent.POSITION_HOME_MAIN);
                } else {
                    if (!goldDialog.isViewReady()) {
                        goldDialog.showWithExtra(getChildFragmentManager(), logTag, type, sdkType, action, GoldEvent.POSITION_LOTTERY, taskId, pkgName, RefreshHomeEvent.POSITION_HOME_MAIN);
                    }
                }
                // The listener is set again on each call, so closing the dialog always resumes the
                // presenter.
                goldDialog.setRewardListener(new ActionListener() {
                    @Override
                    public void onAction() {
                        onAppGoldDismissed();
                    }
                });
            }
        }
    }

    /**
     * 显现抽奖结果Dialog
     */
    public final void showLotteryDialog(CircleLotteryResultData data) {
        // A result that arrives while stopped is not shown and is not kept for later.
        if (isUnavailable()) {
            return;
        }
        if (!AdUtils.canShowLotteryDialog()) {
            return;
        }
        // Same reuse pattern as goldDialog: create once, and show again only if its view is not
        // ready.
        if (lotteryDialog == null) {
            lotteryDialog = CircleLotteryDialogFragment.newInstance();
            lotteryDialog.showDialog(getChildFragmentManager(), logTag, data, fromHome);
        } else {
            if (!lotteryDialog.isViewReady()) {
                lotteryDialog.showDialog(getChildFragmentManager(), logTag, data, fromHome);
            }
        }
        // Closing the result dialog lets the presenter start the next automatic spin.
        lotteryDialog.setRewardListener(new ActionListener() {
            @Override
            public void onAction() {
                if (null != presenter) {
                    presenter.tryAutoLottery();
                }
                LogUtils.i("CircleLotteryView", "Dialog dismiss ");
            }
        });
    }

    @Override
    public void onResult(CircleLotteryResultData result) {
        if (result == null) {
            return;
        }
        // The result is stored before the pause check so onResume can replay it; if several arrive
        // while paused, only the last survives.
        lotteryResult = result;
        resultArt = lotteryResult.getArt();
        if (paused) {
            pendingResult = true;
        } else {
            // art 1 plays a full-screen video, whose close lets the view continue; any other value
            // shows the result dialog.
            if (resultArt == 1) {
                retryAd();
            } else {
                showLotteryDialog(lotteryResult);
            }
        }
    }

    @Override
    public void onFinish() {
        // Called by the presenter when spinning ends, to offer a random red pack.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached()) {
            return;
        }
        if (!AdUtils.canShowRedPackDialog()) {
            return;
        }
        if (actionDialog == null) {
            actionDialog = RandomRedPackDialogFragment.newInstance();
            actionDialog.show(getChildFragmentManager(), logTag);
        } else {
            // Shown again only when not already visible, so repeated onFinish calls do not stack
            // dialogs.
            if (!actionDialog.isDialogVisible()) {
                actionDialog.show(getChildFragmentManager(), logTag);
            }
        }
        // Open plays a reward video for POSITION_LOTTERY; close resumes automatic spinning right
        // away.
        actionDialog.setCallback(new RandomRedPackDialogFragment.ClickCallback() {
            @Override
            public void onOpenClick() {
                showVideoAd();
            }

            @Override
            public void onCloseClick() {
                if (null != presenter) {
                    presenter.tryAutoLottery();
                }
            }
        });
    }

    /**
     * 显示金币Dialog
     */
    public final void showPayDialog(String type, String sTitle, String moreParams) {
        // Unlike the lottery and red-pack dialogs, this one waits in the queue behind any dialog
        // already showing.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded() && AdUtils.canShowGoldDialog()) {
            GoldDialogFragment payDialog = GoldDialogFragment.newInstance();
            payDialog.setParams(type, sTitle, GoldEvent.POSITION_LOTTERY, "", moreParams, 0);
            enqueueDialog(payDialog);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void redPackEvent(RedPackRewardEvent event) {
        // Matches POSITION_LOTTERY only, whatever fromHome is. The red-pack dialog is dismissed
        // allowing state loss so this works even after state is saved, and pendingRedPack makes
        // the following pay dialog's close restart spinning.
        if (event != null && event.getPosition() == GoldEvent.POSITION_LOTTERY) {
            if (actionDialog != null) {
                actionDialog.dismissAllowingStateLoss();
            }
            pendingRedPack = true;
            showPayDialog(event.getType(), "", "");
        }
    }

    @Override
    public void onInvisible() {
        if (null != presenter) {
            // Pairs with onVisible: the presenter pauses while the tab is hidden.
            presenter.onPause();
        }
    }

    /**
     * 将 DialogFragment 加入队列，并在当前无弹窗时按队列顺序展示
     * @param dialog 待展示 DialogFragment
     */
    public final void enqueueDialog(BaseDialogFragment dialog) {
        // A null dialog adds nothing and only tries to show the next one.
        if (dialog != null) {
            dialogQueue.offer(dialog);
            LogUtils.d(logTag, "加入队列 size = " + dialogQueue.size());
        }
        // 弹窗未在显示，且未处于 paused 状态，则按队列顺序展示
        if (currentDialog == null && !paused) {
            // If the queue is empty, poll returns null and currentDialog stays null.
            currentDialog = dialogQueue.poll();
            LogUtils.d(logTag, "读取队列 size = " + dialogQueue.size());
            if (currentDialog != null) {
                // Each shown dialog's close leads to onDialogClosed, which shows the next. For
                // example, with a gold dialog and a pay dialog queued while paused, onResume shows
                // the first and closing it shows the second.
                currentDialog.setRewardListener(() -> onDialogClosed());
                // show is called through the concrete type; only these three types are handled
                // here.
                if (currentDialog instanceof GoldDialogFragment) {
                    LogUtils.d(logTag, "显示GoldDialogFragment弹窗");
                    ((GoldDialogFragment) currentDialog).show(getChildFragmentManager(), logTag);
                } else if (currentDialog instanceof ShowGoldDialogFragment) {
                    LogUtils.d(logTag, "显示ShowGoldDialogFragment弹窗");
                    ((ShowGoldDialogFragment) currentDialog).show(getChildFragmentManager(), logTag);
                } else if (currentDialog instanceof GameGoldDialogFragment) {
                    LogUtils.d(logTag, "显示ShowGameGoldDialogFragment弹窗");
                    ((GameGoldDialogFragment) currentDialog).show(getChildFragmentManager(), logTag);
                }
            }
        }
    }

    /**
     * 关闭弹窗监听
     */
    private void onDialogClosed() {
        // For app-install gold, closing the dialog also resumes the presenter.
        if ("appInstall".equals(eventType)) {
            if (null != presenter) {
                presenter.onResume();
            }
        }
        // The flag is cleared before tryAutoLottery so the restart happens once per red-pack
        // reward.
        if (pendingRedPack && null != presenter) {
            pendingRedPack = false;
            presenter.tryAutoLottery();
        }
        // Cleared before enqueueDialog(null) so the next queued dialog passes the currentDialog ==
        // null check.
        currentDialog = null;
        enqueueDialog(null);
        LogUtils.d(logTag, "关闭弹窗监听");
    }

}
