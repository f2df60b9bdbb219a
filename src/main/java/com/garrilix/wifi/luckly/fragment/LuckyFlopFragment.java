/*
 * Hosts the lucky-flop screen, whose content view comes from a LuckyFlopPresenter, and turns
 * presenter callbacks and EventBus events into reward dialogs. Only gold, continue, ad-load and
 * red-pack events for the lucky-flop position are acted on. Ad rewards are claimed through
 * HomeRewardModel, whose onSuccess queues a coin dialog, and other gold events queue or show gold
 * dialogs. Queued dialogs share dialogQueue and currentDialog, so one shows at a time and each
 * close pulls the next. The stateSaved and wasSaved flags, set in onSaveInstanceState and cleared
 * on restore or resume, hold dialogs back until onResume drains the queue.
 */
package com.garrilix.wifi.luckly.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.JLLoadEvent;
import com.garrilix.wifi.bean.LuckyFlopInfoData;
import com.garrilix.wifi.bean.RedPackRewardEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.dialog.BaseDialogFragment;
import com.garrilix.wifi.dialog.fragment.GameGoldDialogFragment;
import com.garrilix.wifi.dialog.fragment.GoldDialogFragment;
import com.garrilix.wifi.dialog.fragment.LuckyFlopGoldDialogFragment;
import com.garrilix.wifi.dialog.fragment.LuckyFlopRulesDialogFragment;
import com.garrilix.wifi.dialog.fragment.RandomRedPackDialogFragment;
import com.garrilix.wifi.dialog.fragment.ShowGoldDialogFragment;
import com.garrilix.wifi.listener.ActionListener;
import com.garrilix.wifi.listener.LuckyFlopListener;
import com.garrilix.wifi.listener.RedPacketListener;
import com.garrilix.wifi.luckly.presenter.LuckyFlopPresenter;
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

public class LuckyFlopFragment extends BaseFragment implements LuckyFlopListener, RedPacketListener {
    /**
     * Cached app-install gold dialog, reused by showPlayAppGoldDialog and shown again only when
     * its view is not ready.
     */
    public GoldDialogFragment goldDialog;
    /**
     * Serves both as the log tag and as the fragment-manager tag for every dialog shown here.
     */
    public String tag = "LuckyFlopFragment";

    public LuckyFlopGoldDialogFragment luckyFlopDialog;
    public LuckyFlopRulesDialogFragment ruleDialog;
    public LuckyFlopPresenter presenter;
    /**
     * adId is stored by onFail and used by an "ad" gold event to claim the reward; onSuccess
     * resets it to "", so the same id is not claimed twice.
     */
    public String action, adId;
    public LuckyFlopInfoData luckyFlopInfo;
    /**
     * True between onStop and onResume; only isInactive reads it, so ad-load failures are ignored
     * while stopped.
     */
    public boolean stopped;
    /**
     * While true, showPlayAppGoldDialog drops its dialog instead of deferring it.
     */
    public boolean wasSaved;
    public FragmentActivity activity;
    /**
     * Type of the last lucky-flop gold event; onDialogDismissed checks it for "appInstall".
     */
    public String eventType;
    public HomeRewardModel model;
    /**
     * While true, lucky-flop info is dropped and queued dialogs stay queued, because showing a
     * fragment after state is saved throws IllegalStateException.
     */
    public boolean stateSaved;
    // 随机红包
    public RandomRedPackDialogFragment redPackDialog;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The guard matters because the view can be recreated on the same instance, unregistering
        // happens only in onDestroy, and EventBus throws on a second register.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        activity = getActivity();
        FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.fragment_frame_layout, container, false);
        initImmersionBar();

        // The model reports back to this fragment through onSuccess(int, String) and onError.
        model = new HomeRewardModel(this);

        // On view recreation the old presenter is released before a new one replaces it.
        if (presenter != null)
            presenter.release();
        presenter = new LuckyFlopPresenter(activity, this);
        // savedInstanceState is null on first creation and holds prior state after recreation.
        presenter.restoreState(savedInstanceState);

        View contentView = presenter.getView();
        // If the presenter has no view, the root stays an empty FrameLayout.
        if (contentView != null) rootView.addView(contentView);
        return rootView;
    }
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // View 状态恢复后，清标记
        stateSaved = false;
        wasSaved = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both flags are set after super has saved state and stay set until onViewStateRestored or
        // onResume clears them.
        stateSaved = true;
        wasSaved = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadEvent(JLLoadEvent event) {
        if (isInactive()) return;

        if (event != null) {
            if (event.isFail()) {
                // Only failures for the lucky-flop position get past here; successful loads are
                // ignored.
                if (event.getPosition() != GoldEvent.POSITION_LUCKY_FLOP)
                    return;

                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        checkAlive();
                    }
                }, 150L);
                LogUtils.w("CircleLotteryFragment", "AdLoadEvent");
            }
        }
    }


    public final void checkAlive() {
        if (isDetachedOrFinished()) return;
    }

    @Override
    public void onFail(String adId) {
        // Keeps the failed ad's id so a later "ad" gold event can still claim its reward.
        this.adId = adId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event == null) return;
        if (event.getPosition() != GoldEvent.POSITION_LUCKY_FLOP)
            return;

        // A continue event for this position just reloads the lucky-flop data.
        refreshLuckyFlop();
    }

    @Override
    public void initImmersionBar() {
        // White status and navigation bars with dark status icons, not full screen, and no
        // keyboard adjustment.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.keyboardEnable(false);
        immersionBar.fullScreen(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    public void refreshLuckyFlop() {
        // Presenter is null until the first onCreateView.
        if (presenter == null) return;
        presenter.loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent event) {
        if (event == null) return;
        if (event.isShow()) {
            if (event.getPosition() == GoldEvent.POSITION_LUCKY_FLOP) {
                eventType = event.getType();
                action = event.getAction();
                // An "ad" event with no stored id fails this test and falls through to the last
                // branch, which queues a plain gold dialog.
                if ("ad".equals(event.getType()) && adId != null && !TextUtils.isEmpty(adId)) {
                    if (model != null && activity != null) {
                        String sid = SpUtils.getString("sid", activity);
                        // The claim result comes back through onSuccess, which queues the coin
                        // dialog.
                        model.loadReward(sid, adId);
                    }
                } else if ("sdkAppInstall".equals(eventType)) {
                    // App-install rewards bypass the queue and are shown directly.
                    showPlayAppGoldDialog("sdkAppInstall", event.getSdkType(), event.getTaskId(), event.getPkgName());
                } else {
                    showGoldDialog(event.getType(), event.getAction(), event.getPkgName());
                }
                LogUtils.w(tag, "onGoldEventEvent Position = " + event.getPosition());

            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void redPackEvent(RedPackRewardEvent event) {
        if (event == null) return;
        if (event.getPosition() != GoldEvent.POSITION_LUCKY_FLOP)
            return;
        // Dismissing with state loss allowed avoids a throw if this event arrives after state is
        // saved; the gold dialog is then queued with empty action and package name.
        if (redPackDialog != null)
            redPackDialog.dismissAllowingStateLoss();
        showGoldDialog(event.getType(), "", "");
    }


    @Override
    public void onResume() {
        super.onResume();
        stopped = false;
        if (presenter != null)
            presenter.hideLoading();

        // Clearing the flags and then enqueueing null shows the first dialog held back while state
        // was saved.
        stateSaved = false;
        wasSaved = false;
        enqueueDialog(null);
    }

    @Override
    public void onDestroy() {
        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.release();
        }
        if (model != null)
            model.cancelRequest();
        super.onDestroy();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // The presenter refreshes its ad each time the fragment becomes visible.
        if (presenter != null)
            presenter.refreshAd();
    }

    @Override
    public void onStop() {
        // Set before super so isInactive already sees the fragment as stopped.
        stopped = true;
        super.onStop();
    }


    public final void showGoldDialog(String type, String action, String pkgName) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded())
            return;
        // If AdUtils refuses, the dialog is dropped, not deferred.
        if (AdUtils.canShowGoldDialog()) {
            GoldDialogFragment goldDialogFragment = GoldDialogFragment.newInstance();
            goldDialogFragment.setParams(type, action, GoldEvent.POSITION_LOTTERY, "", pkgName, 0);
            enqueueDialog(goldDialogFragment);
        }
    }


    public final boolean isDetachedOrFinished() {
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }


    public final void showPlayAppGoldDialog(final String type, final String sdkType, String taskId, String pkgName) {
        LogUtils.d("CircleLotteryFragment", "showPlayAppGoldDialog isVisible = " + isVisible);
        // While state is saved this dialog is lost, unlike queued ones that wait for onResume.
        if (wasSaved) return;
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded())
            return;
        if (AdUtils.canShowPlayGoldDialog()) {
            if (goldDialog == null) {
                goldDialog = GoldDialogFragment.newInstance();
                goldDialog.showWithExtra(getChildFragmentManager(), tag, type, sdkType, action, GoldEvent.POSITION_LOTTERY, taskId, pkgName, RefreshHomeEvent.POSITION_HOME_MAIN);
            } else if (!goldDialog.isViewReady()) {
                goldDialog.showWithExtra(getChildFragmentManager(), tag, type, sdkType, action, GoldEvent.POSITION_LOTTERY, taskId, pkgName, RefreshHomeEvent.POSITION_HOME_MAIN);
            }
            // The listener is replaced on every call, so a reward always reloads the lucky-flop
            // data.
            goldDialog.setRewardListener(new ActionListener() {
                @Override
                public void onAction() {
                    refreshLuckyFlop();
                }
            });
        }
    }


    public final void showVideoAd() {
        LogUtils.d(tag, "--showVideoAd--调用激励视频");
        RewardVideoPresenter rewardVideoPresenter = RewardVideoPresenter.getInstance(activity);
        // Tags the video with the lucky-flop position that this fragment's event handlers filter
        // on, and sets a null listener.
        rewardVideoPresenter.setTaskInfo(GoldEvent.POSITION_LUCKY_FLOP, "", "");
        rewardVideoPresenter.setListener(null);
        rewardVideoPresenter.showRewardVideo(14000, activity);
    }

    public final boolean isInactive() {
        // Unlike isDetachedOrFinished, this also counts the stopped flag but not isDetached.
        return activity == null || stopped || activity.isFinishing() || activity.isDestroyed() ||
                !isAdded();
    }

    @Override
    public void onSuccess(String title, String content) {
        if (isInactive()) return;
        if (AdUtils.canShowDialog()) {
            // The rules dialog is created once and shown again only when it is not already
            // showing.
            if (ruleDialog == null) {
                ruleDialog = LuckyFlopRulesDialogFragment.newInstance();
                ruleDialog.showWithContent(getChildFragmentManager(), "LuckyFlopRuleDialogFragment", title, content);
            } else if (!ruleDialog.isShowing()) {
                ruleDialog.showWithContent(getChildFragmentManager(), "LuckyFlopRuleDialogFragment", title, content);
            }
        }
    }


    @Override
    public void onLoaded(LuckyFlopInfoData info) {
        if (info == null) return;
        if (isDetachedOrFinished()) return;
        // Type "1" opens the lucky-flop dialog, "2" lets the presenter show the info in place, and
        // any other type is ignored.
        if ("1".equals(info.getType())) {
            handleLuckyFlopInfo(info);
        } else if ("2".equals(info.getType())) {
            if (presenter != null)
                presenter.showInfo(info);
        }

    }

    public final void handleLuckyFlopInfo(LuckyFlopInfoData infoBean) {
        // When state is saved the info is dropped and luckyFlopInfo keeps its previous value.
        if (stateSaved) return;
        luckyFlopInfo = infoBean;
        showLuckyFlopDialog();
    }

    public final void showLuckyFlopDialog() {
        if (isDetachedOrFinished()) return;
        // Created once and reshown only when its view is not ready; each time it receives the
        // current luckyFlopInfo.
        if (AdUtils.canShowDialog()) {
            if (luckyFlopDialog == null) {
                luckyFlopDialog = LuckyFlopGoldDialogFragment.newInstance();
                luckyFlopDialog.showDialog(getChildFragmentManager(), tag, luckyFlopInfo);
            } else if (!luckyFlopDialog.isViewReady()) {
                luckyFlopDialog.showDialog(getChildFragmentManager(), tag, luckyFlopInfo);
            }

            // After a reward the data is reloaded and the presenter's onCreate runs again.
            luckyFlopDialog.setRewardListener(new ActionListener() {
                @Override
                public void onAction() {
                    refreshLuckyFlop();
                    if (presenter != null)
                        presenter.onCreate();
                }
            });
        }
    }


    @Override
    public void onSuccess(int gold, String msg) {
        // Comes from HomeRewardModel after a claim with the stored adId.
        showCoinDialog(gold);
        adId = "";
        LogUtils.d("CircleLotteryFragment", "msg = " + msg + " gold = " + gold);
    }

    @Override
    public void onError(String errorMsg) {
        LogUtils.d("CircleLotteryFragment", "errMsg = " + errorMsg);
    }

    public final void showCoinDialog(int gold) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached())
            return;
        if (AdUtils.canShowGoldTip()) {
            ShowGoldDialogFragment showGoldDialogFragment = ShowGoldDialogFragment.newInstance();
            // The gold amount is passed as text, so 50 becomes "50".
            showGoldDialogFragment.setParams(gold + "", RefreshHomeEvent.POSITION_HOME_OTHER, false);
            enqueueDialog(showGoldDialogFragment);
        }
    }

    @Override
    public void showRedPackDialog() {
        // Also returns when AdUtils does not allow a bottom dialog.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached() || !AdUtils.canShowBottomDialog())
            return;
        if (redPackDialog == null) {
            redPackDialog = RandomRedPackDialogFragment.newInstance();
            redPackDialog.show(getChildFragmentManager(), tag);
        } else if (!redPackDialog.isDialogVisible()) {
            redPackDialog.show(getChildFragmentManager(), tag);
        }

        // Opening the red pack plays the reward video; closing it does nothing here.
        redPackDialog.setCallback(new RandomRedPackDialogFragment.ClickCallback() {
            @Override
            public void onOpenClick() {// 红包开宝箱
                showVideoAd(); // 调用激励视频
            }

            @Override
            public void onCloseClick() { // 红包关闭
            }
        });
    }

    // 弹窗队列
    public Queue<BaseDialogFragment> dialogQueue = new LinkedList<>();
    /**
     * Queue is first in, first out; currentDialog is the one on screen and stays non-null until
     * its reward listener fires.
     */
    public BaseDialogFragment currentDialog = null;

    // 统一入队方法
    public final void enqueueDialog(BaseDialogFragment dialog) {
        // A null argument only tries to show the next queued dialog.
        if (dialog != null) {
            dialogQueue.offer(dialog);
            LogUtils.i(tag, "加入队列 size = " + dialogQueue.size());
        }
        // 只有当前无弹窗，才取出一个弹
        if (currentDialog == null && !stateSaved) {
            currentDialog = dialogQueue.poll(); // 取队首
            LogUtils.i(tag, "读取队列 size = " + dialogQueue.size());
            if (currentDialog != null) {
                // 设置监听，一旦关闭就检查下一个
                currentDialog.setRewardListener(new ActionListener() {
                    @Override
                    public void onAction() {
                        onDialogDismissed();
                    }
                });
                // 展示弹窗
                if (currentDialog instanceof GoldDialogFragment) {
                    LogUtils.i(tag, "显示GoldDialogFragment弹窗");
                    ((GoldDialogFragment) currentDialog).show(getChildFragmentManager(), tag);
                } else if (currentDialog instanceof ShowGoldDialogFragment) {
                    LogUtils.i(tag, "显示ShowGoldDialogFragment弹窗");
                    ((ShowGoldDialogFragment) currentDialog).show(getChildFragmentManager(), tag);
                } else if (currentDialog instanceof GameGoldDialogFragment) {
                    LogUtils.i(tag, "显示ShowGameGoldDialogFragment弹窗");
                    ((GameGoldDialogFragment) currentDialog).show(getChildFragmentManager(), tag);
                }
            }
        }
    }

    // 弹窗关闭时的回调
    private void onDialogDismissed() {
        // After an "appInstall" reward dialog closes, the presenter's onResume runs again.
        if ("appInstall".equals(eventType)) {
            if (presenter != null)
                presenter.onResume();
        }

        // Clearing first lets the next dialog show: with A showing and B queued, closing A sets
        // currentDialog to null, then enqueueDialog(null) polls B and shows it.
        currentDialog = null;
        enqueueDialog(null);
        LogUtils.i(tag, "关闭弹窗监听");
    }

}
