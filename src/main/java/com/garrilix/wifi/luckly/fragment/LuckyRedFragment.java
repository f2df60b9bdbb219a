/*
 * Hosts a presenter-built lucky red packet screen inside a frame layout and shows reward popups
 * one at a time. onCreateView registers the fragment with EventBus, builds a LuckyRedPresenter and
 * adds its root view to the inflated frame. Presenter callbacks and bus events turn into dialogs
 * that pass through enqueueDialog. That method fills a single currentDialog slot and holds the
 * queue while stateSaved is true. Each dialog's reward listener frees the slot, may restart the
 * presenter and then shows the next queued dialog, so dialogs appear strictly in arrival order.
 */
package com.garrilix.wifi.luckly.fragment;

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
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.LuckyRedGoBean;
import com.garrilix.wifi.bean.RedPackRewardEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.dialog.BaseDialogFragment;
import com.garrilix.wifi.dialog.fragment.GameGoldDialogFragment;
import com.garrilix.wifi.dialog.fragment.GoldDialogFragment;
import com.garrilix.wifi.dialog.fragment.RandomRedPackDialogFragment;
import com.garrilix.wifi.dialog.fragment.ShowGoldDialogFragment;
import com.garrilix.wifi.listener.ActionListener;
import com.garrilix.wifi.listener.LuckyRedGoListener;
import com.garrilix.wifi.listener.RedPacketListener;
import com.garrilix.wifi.luckly.presenter.LuckyRedPresenter;
import com.garrilix.wifi.main.model.HomeRewardModel;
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
 * Acts as the listener for both the presenter (this is passed to LuckyRedPresenter) and
 * HomeRewardModel, so load, failure and reward callbacks all end in the dialog queue.
 */
public class LuckyRedFragment extends BaseFragment implements LuckyRedGoListener, RedPacketListener {

    /**
     * Replaced on every onCreateView; the previous instance is released first so only one
     * presenter is live.
     */
    public LuckyRedPresenter presenter;
    public Activity activity;
    public String eventType;
    public String tag = "LuckyRedFragment";
    public HomeRewardModel homeRewardModel;
    /**
     * Set when a game gold dialog is queued, so that dialog's reward action knows to restart the
     * presenter.
     */
    public boolean gameDialogShowing;
    /**
     * Failure message kept from onFail and later sent to loadReward on an "ad" gold event;
     * onSuccess resets it to "", which the isEmpty check then treats as nothing pending.
     */
    public String pendingMessage;
    /**
     * Set by a red packet reward event; the next dialog reward action consumes it and restarts the
     * presenter once.
     */
    public boolean redPackPending;
    //是否已经保存状态，防止fragment状态被破坏时，显示dialog
    public boolean stateSaved = false;
    //弹窗队列
    public Queue<BaseDialogFragment> dialogQueue = new LinkedList<>();
    /**
     * Non-null means a dialog holds the slot; the queue stays blocked until that dialog's reward
     * listener sets it back to null.
     */
    public BaseDialogFragment currentDialog = null;
    /**
     * Created once and reused by later showRedPackDialog calls.
     */
    public RandomRedPackDialogFragment rewardDialog;

    /**
     * Guard used before building any dialog: true when the activity is gone or finishing, or the
     * fragment is not attached.
     */
    public final boolean isUnavailable() {
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView can run again when the view is recreated, while unregistering happens only
        // in onDestroy, so a second register is avoided.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        activity = getActivity();
        Bundle argument = getArguments();
        boolean showLeft = false;
        if (argument != null) {
            // Missing arguments or a missing key leave showLeft false; the value is handed to the
            // presenter unchanged.
            showLeft = argument.getBoolean("hideBackBtn", false);
        }
        FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.fragment_frame_layout, container, false);
        initImmersionBar();
        //初始化
        homeRewardModel = new HomeRewardModel(this);
        // On view recreation the old presenter is released before a new one is bound to the new
        // savedInstanceState.
        if (presenter != null) {
            presenter.release();
        }
        presenter = new LuckyRedPresenter(activity, this, showLeft);
        presenter.createView(savedInstanceState);
        View rootView2 = presenter.getRootView();
        // If the presenter yields no view, the frame is returned empty.
        if (rootView2 != null) {
            rootView.addView(rootView2);
        }
        return rootView;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar bar = ImmersionBar.with(this);
        bar.keyboardEnable(false);
        bar.fullScreen(false);
        bar.statusBarDarkFont(true);
        bar.statusBarColor("#ffffff");
        bar.navigationBarColor("#ffffff");
        bar.init();
    }

    @Override
    public void onInvisible() {
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void showRedPackDialog() {
        // Same check as isUnavailable, done inline.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached()) {
            return;
        }
        // When the ad check fails, no red packet dialog is shown and no callback is set.
        if (AdUtils.isRedPackAdAvailable()) {
            if (rewardDialog == null) {
                rewardDialog = RandomRedPackDialogFragment.newInstance();
                rewardDialog.show(getChildFragmentManager(), tag);
            } else {
                // Calling show again on a dialog that is already visible is skipped.
                if (!rewardDialog.isDialogVisible()) {
                    rewardDialog.show(getChildFragmentManager(), tag);
                }
            }
            // The callback is set again on every call: "open" plays the reward video and "close"
            // restarts the presenter.
            rewardDialog.setCallback(new RandomRedPackDialogFragment.ClickCallback() {
                @Override
                public void onOpenClick() {
                    showVideoAd();
                }

                @Override
                public void onCloseClick() {
                    if (presenter != null) {
                        presenter.start();
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onVisible() {
        if (presenter != null) {
            presenter.onVisible();
        }
    }

    @Override
    public void onFail(String msg) {
        pendingMessage = msg;
    }

    @Override
    public void onLoaded(LuckyRedGoBean bean) {
        if (bean == null) {
            return;
        }
        if (isUnavailable()) {
            return;
        }
        if (AdUtils.isGoldAdAvailable()) {
            GameGoldDialogFragment dialogFragment = GameGoldDialogFragment.newInstance();
            dialogFragment.setRewardInfo(bean.getGold(), bean.getDid(), RefreshHomeEvent.POSITION_HOME_OTHER);
            // The flag is set before queuing, so it is already true when this dialog's reward
            // action runs.
            gameDialogShowing = true;
            enqueueDialog(dialogFragment);
        }
    }

    public final void showLotteryDialog(String eventType, String goodsId, String did) {
        if (isUnavailable()) {
            return;
        }
        if (AdUtils.isLotteryAdAvailable()) {
            GoldDialogFragment dialogFragment = GoldDialogFragment.newInstance();
            // Lottery position with an empty fourth argument and 0 as the last one; eventType,
            // goodsId and did come from the caller.
            dialogFragment.setParams(eventType, goodsId, GoldEvent.POSITION_LOTTERY, "", did, 0);
            enqueueDialog(dialogFragment);
        }
    }

    public final void showVideoAd() {
        LogUtils.i(tag, "--showVideoAd--调用激励视频");
        RewardVideoPresenter presenter = RewardVideoPresenter.getInstance(activity);
        // No listener is attached here, so this fragment gets no direct callback from the video
        // presenter.
        presenter.setTaskInfo(GoldEvent.POSITION_LUCKY_RED, "", "");
        presenter.setListener(null);
        presenter.showRewardVideo(14000, activity);
    }

    @Override
    public void onError(String errMsg) {
        LogUtils.i(tag, "errMsg = " + errMsg);
    }

    @Override
    public void onSuccess(int gold, String msg) {
        // The coin dialog is queued before pendingMessage is cleared; the dialog is still only
        // shown if the fragment is available.
        showCoinDialog(gold);
        pendingMessage = "";
        LogUtils.i(tag, "msg = " + msg + " gold = " + gold);
    }

    public final void showCoinDialog(int gold) {
        if (isUnavailable()) {
            return;
        }
        if (AdUtils.isCoinAdAvailable()) {
            ShowGoldDialogFragment dialogFragment = ShowGoldDialogFragment.newInstance();
            dialogFragment.setParams(gold + "", RefreshHomeEvent.POSITION_HOME_OTHER, false);
            //塞入队列
            enqueueDialog(dialogFragment);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.release();
        }
        if (homeRewardModel != null) {
            homeRewardModel.cancelRequest();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onStop();
        }
        // Resuming ends the saved-state window, so dialogs held back meanwhile can now be shown.
        stateSaved = false;
        //onResume时重新检查队列
        enqueueDialog(null);
    }

//-------------------------------弹窗队列实现--------------------------------------------------

    /**
     * 把弹窗塞入队列，检查并显示下一个弹窗
     * @param dialog 要加入队列的弹窗，为null时只检查队列
     */
    public final void enqueueDialog(BaseDialogFragment dialog) {
        // A null argument only drains the queue; callers use it after resume and after a dialog
        // closes.
        if (dialog != null) {
            dialogQueue.offer(dialog);
            LogUtils.d(tag, "加入队列 size = " + dialogQueue.size());
        }
        // Showing a DialogFragment after onSaveInstanceState would commit a transaction after
        // state is saved, which throws, so dialogs wait in the queue until resume.
        if (currentDialog == null && !stateSaved) {
            currentDialog = dialogQueue.poll();
            LogUtils.d(tag, "读取队列 size = " + dialogQueue.size());
            if (currentDialog != null) {
                // Example: redPackEvent sets redPackPending and queues a lottery dialog. Its
                // reward action restarts the presenter once, clears the flag, frees the slot and
                // shows the next dialog, if any.
                currentDialog.setRewardListener(new ActionListener() {
                    @Override
                    public void onAction() {
                        // Restarts only when the closing dialog is the game gold one, not on any
                        // dialog closing while the flag is set.
                        if (gameDialogShowing && currentDialog instanceof GameGoldDialogFragment) {
                            gameDialogShowing = false;
                            if (presenter != null) {
                                presenter.start();
                            }
                        }
                        if (redPackPending && presenter != null) {
                            redPackPending = false;
                            presenter.start();
                        }
                        // eventType is the value stored by the last matching gold event.
                        if ("appInstall".equals(eventType) && presenter != null) {
                            presenter.onFinish();
                        }
                        currentDialog = null;
                        // Recursive drain; with an empty queue poll returns null, and the slot
                        // stays free until the next enqueue.
                        enqueueDialog(null);
                        LogUtils.d(tag, "关闭弹窗监听");
                    }
                });
                // show is called on the concrete type for each of the three dialog classes handled
                // here.
                if (currentDialog instanceof GoldDialogFragment) {
                    LogUtils.d(tag, "显示GoldDialogFragment弹窗");
                    ((GoldDialogFragment) currentDialog).show(getChildFragmentManager(), tag);
                } else if (currentDialog instanceof ShowGoldDialogFragment) {
                    LogUtils.d(tag, "显示ShowGoldDialogFragment弹窗");
                    ((ShowGoldDialogFragment) currentDialog).show(getChildFragmentManager(), tag);
                } else if (currentDialog instanceof GameGoldDialogFragment) {
                    LogUtils.d(tag, "显示ShowGameGoldDialogFragment弹窗");
                    ((GameGoldDialogFragment) currentDialog).show(getChildFragmentManager(), tag);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        //标记状态已保存
        stateSaved = true;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        //状态恢复
        stateSaved = false;
    }

    /**
     * 接收任务继续事件
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event == null) {
            return;
        }
        int position = event.getPosition();
        if (position == GoldEvent.POSITION_LUCKY_RED) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void redPackEvent(RedPackRewardEvent event) {
        if (event == null) {
            return;
        }
        int position = event.getPosition();
        if (position == GoldEvent.POSITION_LUCKY_RED) {
            // Dismissal allows state loss because the event may arrive after state was saved.
            if (rewardDialog != null) {
                rewardDialog.dismissAllowingStateLoss();
            }
            // Set before the lottery dialog is queued, so that dialog's reward action restarts the
            // presenter.
            redPackPending = true;
            String eventType = event.getType();
            showLotteryDialog(eventType, "", "");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent event) {
        // Only shown events for the lucky red position are handled; all others are ignored.
        if (event != null && event.isShow() && event.getPosition() == GoldEvent.POSITION_LUCKY_RED) {
            eventType = event.getType();
            // An "ad" event with a stored failure message retries the reward load with the saved
            // "sid". Otherwise a lottery dialog is queued, with the event's action as goodsId and
            // its package name as did.
            if ("ad".equals(eventType) && pendingMessage != null && !TextUtils.isEmpty(pendingMessage)) {
                if (homeRewardModel != null && activity != null) {
                    String sId = SpUtils.getString("sid", activity);
                    homeRewardModel.loadReward(sId, pendingMessage);
                }
            } else {
                String goodsId = event.getAction();
                String did = event.getPkgName();
                showLotteryDialog(eventType, goodsId, did);
            }
            LogUtils.v(tag, "onGoldEventEvent Position = " + event.getPosition());
        }
    }

}
