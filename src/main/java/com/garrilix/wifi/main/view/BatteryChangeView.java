/*
 * Builds and runs a scrolling home list for a power-up rewards screen: it inflates a
 * pull-to-refresh RecyclerView, binds to PollingService, registers a battery broadcast receiver
 * and subscribes to EventBus. BatteryChangePresenter fetches pages and calls back into
 * onDataLoaded or onLoadFailed. The header item, HomeMainUserInfo at index 0, is then patched in
 * place by battery, gold and recharge events. Reward flows store a pending sign bean or result
 * code, show a reward video, and submit the stored value when a matching continue event arrives.
 * onCreate must run before anything else, and onDestroy releases everything it set up.
 */
package com.garrilix.wifi.main.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.msdk.adapter.util.WeakHandler;
import com.garrilix.base.PullRefreshLayout;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BatteryChangeEvent;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.bean.HomeLotteryTask;
import com.garrilix.wifi.bean.HomeMainAppTaskInfo;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeMainUserDataBean;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.HomeMeDivider;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.HomeTaskCategoryTitle;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.bean.PowerGoldEvent;
import com.garrilix.wifi.bean.PowerUpRewardBean;
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.listener.AppTaskListener;
import com.garrilix.wifi.listener.FlowExchangeListener;
import com.garrilix.wifi.listener.HomeSignBeanListener;
import com.garrilix.wifi.listener.StringResultListener;
import com.garrilix.wifi.listener.RedPacketListener;
import com.garrilix.wifi.listener.ResultListener;
import com.garrilix.wifi.main.presenter.BatteryChangePresenter;
import com.garrilix.wifi.main.receiver.BatteryChangingReceiver;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.main.view.binder.CategoryViewBinder;
import com.garrilix.wifi.main.view.binder.DividerBinder;
import com.garrilix.wifi.main.view.binder.HomeTaskBinder;
import com.garrilix.wifi.main.view.binder.ImageTaskBinder;
import com.garrilix.wifi.main.view.binder.LotteryBinder;
import com.garrilix.wifi.main.view.binder.MainRechargeTopItemViewBinder;
import com.garrilix.wifi.main.view.binder.SignTaskBinder;
import com.garrilix.wifi.main.view.binder.VideoTaskBinder;
import com.garrilix.wifi.main.view.binder.WifiBinder;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.msdk.presenter.FoxWallPresenter;
import com.garrilix.wifi.utils.AdUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements several callback interfaces so that item binders and the presenter can report back to
 * one object, which forwards reward and progress results to the FlowExchangeListener.
 */
public class BatteryChangeView implements WeakHandler.IHandler, PullRefreshLayout.OnRefreshListener, RedPacketListener, StringResultListener, HomeSignBeanListener, AppTaskListener, ResultListener {

    /**
     * Every setup step depends on this; a null context makes onCreate return before any
     * registration, and startRewardVideo casts it to Activity.
     */
    public final Context context;
    public String TAG = "BatteryChangeNewView";
    public RelativeLayout rootView;
    public RecyclerView recyclerView;
    public MultiTypeAdapter adapter;
    public TextView emptyView;
    public ProgressBar loadingBar;
    /**
     * Wraps this object as its IHandler; handleMsg acts on no message, and onDestroy clears the
     * queue.
     */
    public final WeakHandler handler = new WeakHandler(this);
    public PullRefreshLayout refreshLayout;
    /**
     * Set once by startVideoCountdown so that repeated data loads do not start a second video
     * timer.
     */
    public boolean videoCountdownStarted;
    public Timer videoTimer;
    public BatteryChangePresenter presenter;
    /**
     * The adapter's backing list. It is refilled in place on each load, so the adapter and both
     * timer tasks always read the same instance, with the header expected at index 0.
     */
    public List<Object> dataList = new ArrayList<>();
    public FoxWallPresenter wallPresenter;
    public FoxWallPresenter videoPresenter;
    public FlowExchangeListener listener;
    public BatteryChangingReceiver batteryReceiver;
    public PollingService pollingService;
    public HomeMainUserInfo userInfo;
    public ServiceConnection serviceConnection;
    public XLinearLayoutManager layoutManager;
    /**
     * Result code held while a reward video plays; sent by sendPendingResult only when no signBean
     * is pending, because signBean is checked first.
     */
    public String pendingResult;
    public HomeMainSignBean signBean;
    /**
     * Set by onLoadFailed and cleared by onDataLoaded and retryIfNeeded, so at most one automatic
     * retry follows each failure.
     */
    public boolean needsRetry;

    public BatteryChangeView(Context context, BatteryChangePresenter presenter, FlowExchangeListener listener) {
        this.context = context;
        this.presenter = presenter;
        this.listener = listener;
    }

    @Override
    public void onSuccess() {

    }

    /**
     * Order matters: EventBus is registered first, and initRecyclerView looks up views inside
     * rootView, so it must follow the inflate.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (context == null) {
            return;
        }

        // Ensure we can receive EventBus events in this view.
        EventBus.getDefault().register(this);

        // Inflated with no parent; the host attaches it through getRootView.
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.home_net_change_view_new, null);
        initRecyclerView();
        registerBatteryReceiver();
        Intent intent = new Intent(context, PollingService.class);
        // 绑定后台Service
        long startTime = System.currentTimeMillis();
        // Reuses an existing connection object so that the same instance can later be passed to
        // unbindService.
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    // Logs bind latency measured from startTime, which is captured before
                    // bindService is called.
                    LogUtils.d(TAG,"service time==" +(System.currentTimeMillis()-startTime));
                    PollingService.PollingBinder binder = (PollingService.PollingBinder) iBinder;
                    pollingService = binder.getService();
                    // Pushes recharge values if a page has already loaded; onDataLoaded calls the
                    // same method, so whichever of the two finishes second supplies both parts.
                    updateRechargeInfo();
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    pollingService = null;
                }
            };
        }
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);//开启Service准备获取数据
        // AdUtils is initialised and the first page requested 150 ms after setup, not inline.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                AdUtils.init();
                loadMore();
            }
        }, 150);
    }

    /**
     * Needs both the bound service and loaded header data; if either is missing it does nothing,
     * which is why it is called from both the connection and the load path.
     */
    public final void updateRechargeInfo() {
        if (pollingService != null && userInfo != null && userInfo.getData() != null) {
            pollingService.setPowerData(userInfo.getData().getRecharge_gold(), userInfo.getData().getRecharge_second());
        }
    }

    public View getRootView() {
        return rootView;
    }

    public final void initRecyclerView() {
        // The presenters are created only for an Activity context; otherwise the header binder
        // receives nulls.
        if (context instanceof Activity) {
            wallPresenter = new FoxWallPresenter((Activity) context);
            videoPresenter = new FoxWallPresenter((Activity) context);
        }
        // Each item class in dataList selects its binder. The header binder gets this object as a
        // callback together with the two wall presenters, which may be null.
        adapter = new MultiTypeAdapter();
        adapter.register(HomeMainUserInfo.class, new MainRechargeTopItemViewBinder(context, this, wallPresenter, videoPresenter));
        adapter.register(HomeLotteryTask.class, new LotteryBinder());
        adapter.register(HomeSignTask.class, new SignTaskBinder(this));
        adapter.register(HomeImageTask.class, new ImageTaskBinder());
        adapter.register(HomeWifi.class, new WifiBinder());
        adapter.register(VideoTaskInfo.class, new VideoTaskBinder());
        adapter.register(HomeTaskCategoryTitle.class, new CategoryViewBinder());
        // Plain task rows are bound with this object as their callback and the power-up task
        // position constant.
        adapter.register(HomeTask.DataBean.ListBean.class, new HomeTaskBinder(this, GoldEvent.POSITION_HOME_POWER_UP_TASK));
        adapter.register(HomeMeDivider.class, new DividerBinder());

        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        loadingBar = rootView.findViewById(R.id.loading_bar);
        refreshLayout = rootView.findViewById(R.id.pull_refresh_layout);
        layoutManager = new XLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, the once-per-tick notifyItemChanged calls from the countdown
        // timers redraw rows without a change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the empty view are ignored while AdUtils.canClick() is false.
                if (!AdUtils.canClick()) {
                    return;
                }
                retryRequest();
            }
        });
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Initial load and retries pass 2 to loadPageData, while pull-to-refresh passes 1.
     */
    public final void loadMore() {
        if (presenter == null) {
            return;
        }
        presenter.loadPageData(2);
    }

    @Override
    public void onRefresh() {
        if (presenter == null) {
            return;
        }
        presenter.loadPageData(1);
    }

    /**
     * Forwards sign reward gold with true as the second argument; onFlowShakeSuccess passes false.
     */
    public void onRedPacketSuccess(SignRewardBean signRewardBean) {
        LogUtils.i(TAG,"signSuccess ShowGoldDialogFragment");
        if (listener != null) {
            listener.onUpdate(signRewardBean.getGold(),true);
        }

    }

    /**
     * After forwarding the power-up gold, resets the service's power state so accumulation starts
     * again.
     */
    public void onFlowShakeSuccess(PowerUpRewardBean powerUpRewardBean) {
        LogUtils.i(TAG,"powerUpRewardSuccess ShowGoldDialogFragment");
        if (listener != null) {
            listener.onUpdate(powerUpRewardBean.getGold(),false);
        }

        if (pollingService != null) {
            pollingService.resetPower();
        }


    }

    /**
     * App task clicks from the task binder have no effect here.
     */
    @Override
    public void onAppTaskClick(HomeMainAppTaskInfo dataBean) {

    }

    /**
     * Every load, even an empty one, ends the spinner and the refresh animation. An empty or null
     * result shows the empty view only when nothing was shown before, so a refresh that returns
     * nothing keeps the old list on screen.
     */
    public void onDataLoaded(List<Object> beans) {
        needsRetry = false;
        hideLoading();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter == null) {
            return;
        }
        if (beans == null || beans.isEmpty()) {
            if (adapter.getItems().isEmpty()) { //首次加载为空
                showEmptyView();
            }
            return;
        }
        // When the page starts with the header, it is kept in userInfo and given the recharge gold
        // stored in Hawk (default 0.0) and battery status 1001.
        if (beans.get(0) != null && beans.get(0) instanceof HomeMainUserInfo) {
            userInfo = (HomeMainUserInfo) beans.get(0);
            updateRechargeInfo();
            userInfo.setRechargeGoldCount((Hawk.get("KEY_POWER_REWARD_GOLD", 0.0)).doubleValue());
            userInfo.setBatteryStatus(1001);
        }
        // Clears and refills rather than replacing the list, so the timers keep working on the
        // list the adapter holds.
        dataList.clear();
        dataList.addAll(beans);
        hideEmptyView();
        adapter.setItems(dataList);
        adapter.notifyDataSetChanged();
        // Starts at index 1 to skip the header and stops at the first VideoTaskInfo. A remain_time
        // of 5 starts the video countdown; a remain_time of 1 or 0 does not.
        for (int index = 1; index < beans.size(); index++) {
            Object task = beans.get(index);
            if (task instanceof VideoTaskInfo) {
                VideoTaskInfo videoTask = (VideoTaskInfo) task;
                if (videoTask.getData() != null && videoTask.getData().getRemain_time() > 1) {
                    startVideoCountdown();
                }
                break;
            }
        }
    }

    /**
     * Reloads only after a failure. For example, onLoadFailed followed by two calls here gives one
     * reload, because the flag is cleared before loadMore.
     */
    public void retryIfNeeded() {
        if (!needsRetry) {
            return;
        }
        needsRetry = false;
        loadMore();
    }

    /**
     * Used by the empty-view tap; unlike retryIfNeeded it does not check needsRetry, and it hides
     * both the spinner and the empty view before requesting.
     */
    public void retryRequest() {
        hideLoading();
        hideEmptyView();
        if (presenter == null) {
            return;
        }
        presenter.loadPageData(2);
    }

    /**
     * On failure the current list stays visible; the empty view appears only when the adapter has
     * no items yet.
     */
    public void onLoadFailed(String errMsg) {
        LogUtils.d(TAG,errMsg);
        needsRetry = true;
        hideLoading();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter == null) {
            return;
        }
        if (adapter.getItems() == null || adapter.getItems().isEmpty()) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again, so the field is nulled and the next
     * start creates a new Timer.
     */
    public void cancelVideoTimer() {
        if (videoTimer != null) {
            videoTimer.cancel();
            videoTimer.purge();
            videoTimer = null;
        }
    }

    public Timer taskTimer;
    public boolean taskCountdownStarted;

    /**
     * The guard lets the countdown start only once. The first tick runs at once and then every
     * 1100 ms on the Timer thread, and each tick is posted to the UI thread so dataList and the
     * adapter are only touched there.
     */
    public void startTaskCountdown() {
        if (taskCountdownStarted) {
            return;
        }
        LogUtils.d(TAG,"countdown== startTime");
        taskCountdownStarted = true;
        taskTimer = new Timer();
        taskTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ThreadUtils.runOnUiThread(new DelayedTask() {

                    @Override
                    public void run() {
                        if (adapter == null || dataList == null || dataList.isEmpty()) {
                            return;
                        }
                        for (int index = 0; index < dataList.size(); index++) {
                            Object task = dataList.get(index);
                            if (task == null) {
                                continue;
                            }
                            if (!(task instanceof HomeTask.DataBean.ListBean)) {
                                continue;
                            }
                            HomeTask.DataBean.ListBean taskBean = (HomeTask.DataBean.ListBean) task;
                            int countdown = taskBean.getCountdown();
                            // Rows already at zero or flagged by isHasGotStepRed are skipped. A
                            // countdown of 3 goes 2, 1, 0 over three ticks, about 3.3 s, and then
                            // stays out of the loop.
                            if (countdown <= 0 || taskBean.isHasGotStepRed()) {
                                continue;
                            }
                            countdown -= 1;
                            taskBean.setCountdown(countdown);
                            adapter.notifyItemChanged(index);
                        }
                    }
                });

            }
        }, 0, 1100L);
    }

    public void cancelTaskTimer() {
        if (taskTimer != null) {
            taskTimer.cancel();
            taskTimer.purge();
            taskTimer = null;
        }
    }

    /**
     * Same 1100 ms scheme as the task timer, but it counts down remain_time on every VideoTaskInfo
     * row. Rows at zero are left as they are while the timer keeps running until cancelVideoTimer.
     */
    public void startVideoCountdown() {
        LogUtils.d(TAG,"countdown== isStartVideoTime = " + videoCountdownStarted);
        if (videoCountdownStarted) {
            return;
        }
        videoCountdownStarted = true;
        videoTimer = new Timer();
        videoTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ThreadUtils.runOnUiThread(new DelayedTask() {
                    @Override
                    public void run() {
                        if (adapter == null || dataList == null || dataList.isEmpty()) {
                            return;
                        }
                        for (int index = 0; index < dataList.size(); index++) {
                            Object task = dataList.get(index);
                            if (task == null) {
                                continue;
                            }
                            if (!(task instanceof VideoTaskInfo)) {
                                continue;
                            }
                            VideoTaskInfo taskBean = (VideoTaskInfo) task;
                            if (taskBean.getData() == null) {
                                continue;
                            }
                            int countdown = taskBean.getData().getRemain_time();
                            if (countdown > 0) {
                                countdown -= 1;
                                taskBean.getData().setRemain_time(countdown);
                                adapter.notifyItemChanged(index);
                            }
                            // Logs on every tick for each video row, including rows already at
                            // zero.
                            LogUtils.d(TAG,"countdown = " + countdown);
                        }
                    }
                });

            }
        }, 0, 1100L);
    }

    /**
     * Failure messages go straight to the FlowExchangeListener.
     */
    @Override
    public void onFail(String errorMsg) {
        if (listener != null) {
            listener.onFail(errorMsg);
        }
    }

    /**
     * Wraps a plain message in a FlowExchangeBean of type 4 so the listener receives it through
     * onFlowLoaded.
     */
    public void showExchangeMessage(String msg) {
        if (listener != null) {
            FlowExchangeBean bean = new FlowExchangeBean();
            bean.setType(4);
            bean.setMsg(msg);
            listener.onFlowLoaded(bean);
        }
    }

    @Override
    public void onError(String code) {
        LogUtils.e(TAG, "errMsg = " + code);
    }

    /**
     * Reported gold is passed to the listener as progress.
     */
    @Override
    public void onSuccess(int gold, String msg) {
        if (listener != null) {
            listener.onProgress(gold);
        }
        LogUtils.e(TAG, "msg = " + msg + " gold = " + gold);
    }

    /**
     * The view helpers check for null because the views exist only after initRecyclerView has run.
     */
    public final void showLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    public final void hideLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    public final void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public final void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Attaches header task items to the stored userInfo and redraws position 0. Nothing happens if
     * no page has yet started with a header.
     */
    public void updateTaskList(List<MainHeaderTaskBean> lists) {
        if (lists == null) {
            return;
        }
        if (userInfo != null) {
            userInfo.setTaskBeanList(lists);
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * Events without the battery-changing flag are ignored. Status 3 turns off the service's power
     * accumulation and any other status turns it on; the header then shows the new status.
     */
    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onBatteryChangeEvent(BatteryChangeEvent event) {
        if (event != null && event.isBatteryChanging()) {
            if (event.getStatus() == 3) {
                if (pollingService != null) {
                    pollingService.enablePowerIfAllowed(false);
                }
            } else {
                if (pollingService != null) {
                    pollingService.enablePowerIfAllowed(true);
                }
            }
            if (dataList == null || dataList.isEmpty()) {
                return;
            }
            // Reads the header from dataList rather than the userInfo field; after a load both
            // refer to the same object.
            Object data = dataList.get(0);
            if (data instanceof HomeMainUserInfo) {
                HomeMainUserInfo userInfo = (HomeMainUserInfo) data;
                userInfo.setBatteryStatus(event.getStatus());
                if (adapter != null) {
                    adapter.notifyItemChanged(0);
                }
            }
        }
    }

    /**
     * A pending sign bean takes priority over a pending result code. Only one is sent per event,
     * and the other stays stored until the next continue event.
     */
    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event != null) {
            if (signBean != null) {
                requestSignIfPending();
            }else if(!TextUtils.isEmpty(pendingResult)) {
                sendPendingResult();
            }
        }
    }


    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onGoldUpdateEvent(GoldUpdateEvent event) {
        if (event != null) {
            if (dataList == null || dataList.isEmpty()) {
                return;
            }
            Object data = dataList.get(0);
            if (data instanceof HomeMainUserInfo) {
                HomeMainUserInfo userInfo = (HomeMainUserInfo) data;
                HomeMainUserDataBean userDataBean = userInfo.getData();
                if (userDataBean != null) {
                    // Gold is stored in Hawk as a string (default "0") and parsed with NumberUtils
                    // before being put into the header.
                    String currentUserGoldCount = Hawk.get("KEY_USER_GOLD", "0");
                    userDataBean.setGold(NumberUtils.parseInt(currentUserGoldCount));
                    if (adapter != null) {
                        adapter.notifyItemChanged(0);
                    }
                }
            }
        }
    }


    /**
     * Copies the event's reward count, added gold and full flag into the header and sets battery
     * status 1001, then redraws position 0.
     */
    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onRechargeGoldEvent(PowerGoldEvent event) {
        if (event != null) {
            if (dataList == null || dataList.isEmpty()) {
                return;
            }
            Object data = dataList.get(0);
            if (data instanceof HomeMainUserInfo) {
                HomeMainUserInfo userInfo = (HomeMainUserInfo) data;
                userInfo.setRechargeGoldCount(event.getPowerRewardGoldCount());
                userInfo.setRechargeAddGold(event.getAddGold());
                userInfo.setBatteryStatus(1001);
                userInfo.setFull(event.isFull());
                if (adapter != null) {
                    adapter.notifyItemChanged(0);
                }
            }
        }
    }

    /**
     * Stores the code, turns off power accumulation and shows a reward video. The code is
     * submitted later by sendPendingResult when a continue event arrives.
     */
    @Override
    public void onResult(String taskSafeCode) {
        pendingResult = taskSafeCode;
        if (pollingService != null) {
            pollingService.enablePowerIfAllowed(false);
        }
        startRewardVideo();

    }

    /**
     * Stores the sign bean; it is requested from the presenter only after the reward video's
     * continue event.
     */
    @Override
    public void onSignLoaded(HomeMainSignBean homeMainSignBean) {
        signBean = homeMainSignBean;
        startRewardVideo();
    }

    /**
     * Returns early when AdUtils does not allow a video, leaving any pending value stored. The
     * 5000 passed to showRewardVideo is the type that onContinueEvent(TaskContinueEvent) checks,
     * and the listener is null, so completion arrives only through EventBus.
     */
    public final void startRewardVideo() {
        LogUtils.e(TAG,"--showVideoAd--调用激励视频");
        if (!AdUtils.isVideoClickAllowed()) {
            return;
        }
        RewardVideoPresenter rewardVideoPresenter = RewardVideoPresenter.getInstance((Activity) context);
        rewardVideoPresenter.setTaskInfo(GoldEvent.POSITION_HOME_POWER_UP, "", "");
        rewardVideoPresenter.setListener(null);
        rewardVideoPresenter.showRewardVideo(5000, (Activity) context);
    }

    /**
     * Only events for POSITION_HOME_POWER_UP with type 5000, the values set in startRewardVideo,
     * trigger submission.
     */
    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event != null && event.getPosition() == GoldEvent.POSITION_HOME_POWER_UP) {
            if (event.getType() == 5000) {
                if (signBean != null) {
                    requestSignIfPending();
                } else if(!TextUtils.isEmpty(pendingResult)) {
                    sendPendingResult();
                }


            }
        }
    }


    /**
     * Clears signBean only after handing it to the presenter; with a null presenter it stays
     * pending.
     */
    public final void requestSignIfPending() {
        if (presenter != null) {
            presenter.requestSign(signBean);
            signBean = null;
        }
    }
    /**
     * Same rule for the result code: it is cleared only once the presenter has taken it.
     */
    public final void sendPendingResult() {
        if (presenter != null) {
            presenter.submitSignReward(pendingResult);
            pendingResult = null;
        }
    }

    /**
     * Teardown order: pending handler messages are dropped and EventBus is unregistered first so
     * no callbacks reach the view, then the receiver, both timers, the service binding and both
     * walls are released.
     */
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        unregisterBatteryReceiver();
        cancelTaskTimer();
        cancelVideoTimer();
        if (context != null) {
            context.unbindService(serviceConnection);
        }
        if (wallPresenter != null) {
            wallPresenter.closeWall();
        }
        if (videoPresenter != null) {
            videoPresenter.closeWall();
        }
    }

    /**
     * Nulling the field makes a second call do nothing and lets registerBatteryReceiver register
     * again.
     */
    public final void unregisterBatteryReceiver() {
        if (batteryReceiver != null && context != null) {
            context.unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
    }

    /**
     * The guard prevents double registration. ACTION_BATTERY_CHANGED is a sticky broadcast, so the
     * receiver gets the last battery state right after registering.
     */
    public final void registerBatteryReceiver() {
        if (batteryReceiver == null && context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            batteryReceiver = new BatteryChangingReceiver();
            context.registerReceiver(batteryReceiver, filter);
        }
    }

    /**
     * After its null guard this does nothing, so messages sent to the handler have no effect.
     */
    @Override
    public void handleMsg(Message msg) {
        if (context == null || handler == null) {
            return;
        }
    }

    /**
     * The lifecycle hooks are empty, so pausing or stopping the host leaves both countdown timers
     * and the service binding running until onDestroy.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }
}
