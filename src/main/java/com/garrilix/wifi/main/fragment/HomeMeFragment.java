/*
 * Hosts the "me" tab: it places the view of a MinePresenter into the layout's root, passes
 * lifecycle calls on to that presenter, and listens on EventBus for gold and refresh events aimed
 * at this tab. A gold event either has the presenter claim coins with a stored ad id, or opens a
 * GoldDialogFragment after 100 ms. While the instance state is saved, the event is held and
 * replayed in onResume instead. The presenter's callbacks feed back in: onFail stores an ad id,
 * and onSuccess(int, String) shows the coin dialog and clears it. Becoming visible schedules a
 * list reload and an interstitial ad.
 */
package com.garrilix.wifi.main.fragment;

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
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.dialog.fragment.GoldDialogFragment;
import com.garrilix.wifi.dialog.fragment.ShowGoldDialogFragment;
import com.garrilix.wifi.listener.ActionListener;
import com.garrilix.wifi.listener.RedPacketListener;
import com.garrilix.wifi.listener.ResultListener;
import com.garrilix.wifi.main.presenter.MinePresenter;
import com.garrilix.wifi.msdk.presenter.InteractionAdPresenter;
import com.garrilix.wifi.utils.AdUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的tab
 */
public class HomeMeFragment extends BaseFragment implements RedPacketListener, ResultListener {

    /**
     * Root view inflated from home_me_fragment; the presenter's own view goes into contentLayout
     * inside it.
     */
    public View inflatedView;
    /**
     * Made in onCreateView and nulled in onDestroyView. The fragment stays registered on EventBus
     * from onCreate to onDestroy, so events and delayed tasks can arrive while it is null, which
     * is why each use checks it.
     */
    public MinePresenter presenter;
    public Activity activity;
    /**
     * Created on the first showGoldDialog and reused afterwards; goldCoinDialog works the same way
     * in showGoldRewardDialog.
     */
    public GoldDialogFragment doubleGoldDialog;
    public ShowGoldDialogFragment goldCoinDialog;
    public String tag = "HomeMeFragment";
    public LinearLayout contentLayout;
    public InteractionAdPresenter adPresenter;
    /**
     * Copied from the latest gold event for this tab. type is read later by the dialog's reward
     * listener. adId is set by onFail and cleared by onSuccess(int, String).
     */
    public String type, action, pkgName, adId, taskId;
    /**
     * 当前的视图是否处于UI的销毁状态下
     */
    public boolean savedState;
    /**
     * 是否有未触发的红包
     */
    public boolean pendingReward;
    /**
     * Only one event is kept: a second event that arrives while the state is saved overwrites the
     * first.
     */
    public GoldEvent pendingEvent;

    public static HomeMeFragment newInstance() {
        return new HomeMeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The interstitial shows once each time the tab is created, on its first onVisible.
        Hawk.put("KEY_SHOW_INTERACTION_AD", true);
        EventBus.getDefault().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        inflatedView = inflater.inflate(R.layout.home_me_fragment, container, false);
        contentLayout = inflatedView.findViewById(R.id.fragment_root);
        // The fragment is passed twice because it implements both listener interfaces the
        // presenter reports to.
        presenter = new MinePresenter(activity, this, this);
        presenter.onCreate(savedInstanceState);
        // If the presenter returns no view, the tab shows only the empty root layout.
        View view = presenter.getView();
        if (view != null) {
            contentLayout.addView(view);
        }
        // A shared instance obtained here and released in onDestroy.
        adPresenter = InteractionAdPresenter.getInstance(activity);
        return inflatedView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // From here on, gold events are deferred rather than shown. The flag is cleared again in
        // onResume and onViewStateRestored.
        savedState = true;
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
        // Unregistering here ends event delivery. presenter is normally already null after
        // onDestroyView, so the next call only runs if the view was never destroyed.
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (adPresenter != null) adPresenter.release();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter and its view are made in onCreateView: a pager that drops this tab's view
        // makes new ones when it comes back, so the old ones stop here.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        // Cleared before the replay so that the replayed event takes the live path instead of
        // being deferred again.
        savedState = false;

        // Only the most recent deferred event is kept; it is replayed as a live one.
        if (pendingReward) {
            onGoldEventEvent(pendingEvent);

            //触发了红包  取消待触发标识
            pendingReward = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    /**
     * 首页我的，请求任务列表
     */
    public void reloadData() {
        if (presenter == null) {
            return;
        }
        presenter.onRefresh(0);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        savedState = false;
    }

    /**
     * 获取金币成功
     */
    @Override
    public void onSuccess(int goldCoin, String msg) {
        showGoldRewardDialog(goldCoin);
        adId = "";
        LogUtils.e(tag, "msg = " + msg + " gold = " + goldCoin);
    }

    /**
     * 保存广告id，供之后的金币请求使用
     */
    @Override
    public void onFail(String adId) {
        this.adId = adId;
    }

    /**
     * 请求失败
     */
    @Override
    public void onError(String msg) {
        LogUtils.e(tag, "errMsg = " + msg);
    }

    @Override
    public void onSuccess() {
        if (presenter != null) {
            // This no-argument success callback only makes the presenter reload its data.
            presenter.reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent event) {
        if (event == null) return;

        // Other gold events, including ones for this tab without the show flag, are only logged
        // below.
        if (event.isShow() && event.getPosition() == GoldEvent.POSITION_HOME_ME) {
            type = event.getType();
            action = event.getAction();
            taskId = event.getTaskId();
            pkgName = event.getPkgName();

            // Dialogs are not opened while the state is saved; the event waits for onResume.
            if (savedState) {
                //界面状态已保存，等到onResume时再展示
                pendingReward = true;
                pendingEvent = event;
            } else {
                //有广告id时由presenter请求金币
                if ("ad".equals(event.getType()) && adId != null && !TextUtils.isEmpty(adId)) {
                    if (presenter != null) {
                        presenter.saveValue(adId);
                    }
                } else {
                    //否则延迟展示金币弹窗
                    ThreadUtils.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            // showGoldDialog sends this.action rather than a parameter, so it is
                            // set from this event just before the call, in case another event
                            // changed it during the delay.
                            HomeMeFragment.this.action = event.getAction();
                            showGoldDialog(event.getType(), event.getTaskId(), event.getPkgName());
                        }
                    }, 100);
                }
            }
        }
        LogUtils.d(tag, "onGoldEventEvent Position = " + event.getPosition());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHomeEvent(RefreshHomeEvent event) {
        if (event == null) return;
        LogUtils.d(tag, "RefreshHomeMeEvent isVisible = " + isVisible);
        if (event.isRefresh() && event.getPosition() == RefreshHomeEvent.POSITION_HOME_ME) {
            // A refresh event is dropped, not queued, while the tab is hidden. onVisible reloads
            // the list anyway.
            if (isVisible) {
                reloadData();
                LogUtils.d(tag, "RefreshHomeMeEvent");
            }
        }
    }

    public final void showGoldDialog(String type, String taskId, String pkgName) {
        LogUtils.e(tag, "showGoldDialog isVisible = " + isVisible);
        // Nothing is shown if the activity is gone, the fragment is not added, the tab is hidden,
        // or AdUtils turns gold dialogs off.
        if (activity == null
                || activity.isFinishing()
                || activity.isDestroyed()
                || !isAdded()
                || !isVisible
                || !AdUtils.isGoldDialogEnabled()) {
            return;
        }
        // A dialog whose view is already ready is not shown again, but its reward listener below
        // is still replaced.
        if (doubleGoldDialog == null) {
            doubleGoldDialog = GoldDialogFragment.newInstance();
            doubleGoldDialog.showWithParams(getChildFragmentManager(), tag, type, this.action, GoldEvent.POSITION_HOME, taskId, pkgName, RefreshHomeEvent.POSITION_HOME_ME);
        } else if (!doubleGoldDialog.isViewReady()) {
            doubleGoldDialog.showWithParams(getChildFragmentManager(), tag, type, this.action, GoldEvent.POSITION_HOME, taskId, pkgName, RefreshHomeEvent.POSITION_HOME_ME);
        }
        // The listener reads this.type when the reward fires, so it sees the type of the latest
        // event. Only "appInstall" reloads the task list.
        doubleGoldDialog.setRewardListener(new ActionListener() {
            @Override
            public void onAction() {
                if ("appInstall".equals(HomeMeFragment.this.type)) {
                    reloadData();
                }
            }
        });
    }

    public final void showGoldRewardDialog(int goldCoin) {
        LogUtils.e(tag, "showGoldDialog isVisible = " + isVisible);
        // Unlike showGoldDialog, this does not require the tab to be visible. It does refuse a
        // detached fragment and follows the reward-dialog switch.
        if (activity == null
                || activity.isFinishing()
                || activity.isDestroyed()
                || !isAdded()
                || isDetached()
                || !AdUtils.isRewardDialogEnabled()) {
            return;
        }
        if (goldCoinDialog == null) {
            goldCoinDialog = ShowGoldDialogFragment.newInstance();
            goldCoinDialog.showWithGold(getChildFragmentManager(), tag, goldCoin, RefreshHomeEvent.POSITION_HOME_ME);
        } else if (!goldCoinDialog.isViewReady()) {
            goldCoinDialog.showWithGold(getChildFragmentManager(), tag, goldCoin, RefreshHomeEvent.POSITION_HOME_ME);
        }
    }

    @Override
    public void onVisible() {
        LogUtils.i(tag, "onVisible");
        // With ads off, becoming visible neither reloads the list nor shows the interstitial.
        if (!AdUtils.isAdEnabled()) return;
        // The reload runs after 300 ms and the interstitial after about 1000 ms, so the list
        // refreshes first.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                //刷新任务列表
                reloadData();
            }
        }, 300);
        //展示插屏
        showInteractionAd();
    }

    @Override
    public void onInvisible() {
        LogUtils.i(tag, "onInvisible");
    }

    /**
     * 展示插屏广告
     */
    public final void showInteractionAd() {

        // Skipped once adsDisabled is true, and also unless the stored flag is true; a missing key
        // counts as false.
        if (AppApplication.adsDisabled) return;
        if (!Hawk.get("KEY_SHOW_INTERACTION_AD", false)) return;
        //延迟展示插屏
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                // Checked when the task runs, one second after it was posted.
                if (adPresenter != null && activity != null) {
                    adPresenter.show(activity);
                }
            }
        }, 1000);
    }
}
