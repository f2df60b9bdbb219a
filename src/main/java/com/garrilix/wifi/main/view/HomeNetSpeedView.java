/*
 * Builds and drives a home-screen page. It inflates a pull-to-refresh list, asks NetSpeedPresenter
 * for page data, and turns the returned objects into ordered rows that a MultiTypeAdapter renders,
 * with one binder registered per item class. onCreateView must run first, because it registers
 * with EventBus, a connectivity receiver and a bound PollingService; onDestroy releases these. The
 * shared items list backs the adapter, and its first entry, the HomeMainUserInfo header, is
 * patched in place by events and header updates. Results from the presenter, binder clicks and
 * sign/flow results are forwarded to the HomeListener, and a repeating timer counts down video
 * task rows.
 */
package com.garrilix.wifi.main.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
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
import com.garrilix.wifi.bean.ATMTaskInfo;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.FlowNetEvent;
import com.garrilix.wifi.bean.FlowRewardBean;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.bean.HomeLotteryTask;
import com.garrilix.wifi.bean.HomeMainAppTaskInfo;
import com.garrilix.wifi.bean.HomeMainAppTaskServerInfo;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeMainUserDataBean;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.HomeMeDivider;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.HomeTaskCategoryTitle;
import com.garrilix.wifi.bean.HomeUpdateFloatViewEvent;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.listener.AppTaskListener;
import com.garrilix.wifi.listener.SignTaskListener;
import com.garrilix.wifi.listener.HomeSignBeanListener;
import com.garrilix.wifi.listener.RedPacketListener;
import com.garrilix.wifi.listener.HomeListener;
import com.garrilix.wifi.main.presenter.NetSpeedPresenter;
import com.garrilix.wifi.main.receiver.NetworkChangingReceiver;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.netspeed.NetSpeedWindow;
import com.garrilix.wifi.bean.NetworkChangeEvent;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.main.view.binder.AppTaskBinder;
import com.garrilix.wifi.main.view.binder.AtmTaskBinder;
import com.garrilix.wifi.main.view.binder.CategoryViewBinder;
import com.garrilix.wifi.main.view.binder.DividerBinder;
import com.garrilix.wifi.main.view.binder.FlowTopBinder;
import com.garrilix.wifi.main.view.binder.LotteryBinder;
import com.garrilix.wifi.main.view.binder.VideoTaskBinder;
import com.garrilix.wifi.main.view.binder.WifiBinder;
import com.garrilix.wifi.main.view.binder.HorizontalImageViewBinder;
import com.garrilix.wifi.msdk.presenter.FoxWallPresenter;
import com.garrilix.wifi.used.time.AppUsageManager;
import com.garrilix.wifi.utils.AdUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.PermissionUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's view and as a listener for the binders: FlowTopBinder and
 * AppTaskBinder receive this instance, so the listener methods below run when their rows are used.
 */
public class HomeNetSpeedView implements WeakHandler.IHandler, PullRefreshLayout.OnRefreshListener, RedPacketListener, AppTaskListener, HomeSignBeanListener, SignTaskListener {

    public final Context context;
    public HomeListener callback;
    public RelativeLayout rootView;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public ProgressBar progressBar;
    public PullRefreshLayout refreshLayout;
    public MultiTypeAdapter adapter;
    /**
     * Rows currently shown. The adapter is given this same list, and each successful load rebuilds
     * it from scratch with the header at index 0.
     */
    public List<Object> items = new ArrayList<>();

    public String TAG = "HomeNetSpeedNewView";
    public XLinearLayoutManager layoutManager;
    public final WeakHandler handler = new WeakHandler(this);

    /**
     * Set only while the service is bound: onServiceConnected fills it and onServiceDisconnected
     * clears it, so every use checks for null.
     */
    public PollingService pollingService;
    public ServiceConnection serviceConnection;
    /**
     * Sum of use_time over the server's already-used app list, recomputed on each load that takes
     * the local usage path.
     */
    public int totalUseTime;
    /**
     * Minimum time passed to AppUsageManager.queryUsage. It starts at 1 and is replaced only by a
     * positive use_app_time from the server.
     */
    public int appMiniTime = 1;
    public HomeMainUserInfo userInfo;
    /**
     * Set by a failed load so that retryRequestIfNeeded issues one more request; a successful load
     * or the retry itself clears it.
     */
    public boolean needRetry;
    public FoxWallPresenter wallPresenter;
    public AppUsageManager usageManager;
    public NetworkChangingReceiver networkReceiver;


    public Timer countdownTimer;
    /**
     * Guards startCountdown so at most one timer runs. stopCountdown leaves it true, so a later
     * startCountdown call will not start another timer.
     */
    public boolean countdownStarted;
    public NetSpeedPresenter presenter;

    /**
     * Only stores collaborators; no view exists until onCreateView runs.
     */
    public HomeNetSpeedView(Context context, NetSpeedPresenter presenter, HomeListener callback) {
        this.context = context;
        this.presenter = presenter;
        this.callback = callback;
    }

    public void onCreateView(Bundle savedInstanceState) {
        // Without a context nothing is created, and the page has no root view.
        if (context == null) {
            return;
        }
        // The @Subscribe methods below depend on this registration; onDestroy removes it.
        EventBus.getDefault().register(this);
        // 加载主布局
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.home_net_change_view_new, null);
        usageManager = AppUsageManager.getInstance(context.getApplicationContext());
        // initViews looks up children of rootView, so it must come after the inflate.
        initViews();
        registerNetworkReceiver();
        //启动服务
        Intent intent = new Intent(context, PollingService.class);
        // The connection is created once and reused, so the unbindService call in onDestroy
        // receives the same object that was bound.
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    PollingService.PollingBinder pollingBinder = (PollingService.PollingBinder) iBinder;
                    pollingService = pollingBinder.getService();
                    // Pushes flow limits from user data that is already loaded. When data arrives
                    // after the bind, onDataLoaded calls this again, so the service is configured
                    // in either order.
                    applyPollingConfig();
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    pollingService = null;
                }
            };
        }
        // BIND_AUTO_CREATE creates the service if needed; the binding lasts until onDestroy.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        AdUtils.onHomeCreated();
        requestData();
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void handleMsg(Message msg) {
        if (context == null || handler == null) {
            return;
        }
    }

    /**
     * Initial loads and retries pass 2 to loadPageData, while pull-to-refresh passes 1; the
     * presenter decides what the argument means.
     */
    public final void requestData() {
        if (presenter == null) {
            return;
        }
        presenter.loadPageData(2);
    }

    /**
     * Runs when the empty view is tapped. It hides the progress bar and the empty view before
     * issuing the same load as requestData.
     */
    public void refreshData() {
        hideProgress();
        hideEmptyView();
        if (presenter == null) {
            return;
        }
        presenter.loadPageData(2);
    }

    /**
     * The flag is cleared before the request, so a second call does nothing until another failure
     * sets it again.
     */
    public void retryRequestIfNeeded() {
        if (needRetry) {
            needRetry = false;
            requestData();
        }
    }

    /**
     * Stops both loading indicators. The empty view is shown only when the adapter has nothing to
     * display, so a failed refresh keeps the earlier rows visible.
     */
    public void onLoadFailed(String tip) {
        LogUtils.d(TAG, tip);
        needRetry = true;
        hideProgress();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            if (adapter.getItems() != null && !adapter.getItems().isEmpty()) {
                hideEmptyView();
            } else {
                showEmptyView();
            }
        }
    }

    /**
     * Rebuilds the rows in a fixed order: header, first ATM task, lottery, first WiFi row, first
     * video task, first category title, first image task, the app-usage title, then app rows. Each
     * type is searched for separately and only its first match is kept, so duplicates are dropped
     * and the order of types in the result does not matter.
     */
    public void onDataLoaded(List<Object> result) {
        hideProgress();
        needRetry = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter == null)
            return;

        // An empty result keeps the current rows; the empty view appears only if there were none.
        if (result == null || result.isEmpty()) {
            if (adapter.getItems().isEmpty()) {
                showEmptyView();
            }
            return;
        }

        // The first element must be the header. Otherwise the page is shown as empty even if other
        // rows came back, but the float view is still told to update.
        if (result.get(0) == null || !(result.get(0) instanceof HomeMainUserInfo)) {
            showEmptyView();
            EventBus.getDefault().post(new HomeUpdateFloatViewEvent());
            return;
        }

        userInfo = (HomeMainUserInfo) result.get(0);
        HomeMainUserDataBean data = userInfo.getData();
        if (data == null) {
            showEmptyView();
            return;
        }
        // For example, use_app_time 0 keeps appMiniTime unchanged, while 30 replaces it with 30.
        if (data.getUse_app_time() > 0) {
            appMiniTime = data.getUse_app_time();
        }
        // Re-sends the flow settings now that userInfo holds the new data; nothing happens until
        // the service is bound.
        applyPollingConfig();
        // The list is cleared only after the checks above pass, so a rejected response leaves the
        // previous rows in the list.
        items.clear();
        //签到
        if (!data.isSigned_finish() && data.getDaily_gold() != null && !data.getDaily_gold().isEmpty()) {
            HomeSignTask signTask = new HomeSignTask();
            signTask.setSign_title(data.getSign_title());
            signTask.setSign_hot(data.getSign_hot());
            signTask.setList(data.getDaily_gold());
            signTask.setAdWord(data.getAd_word());
            userInfo.setHomeSignTask(signTask);
        }
        //头部
        items.add(userInfo);

        // The searches start at 1 because index 0 was already taken as the header.
        for (int i = 1; i < result.size(); i++) {
            Object o = result.get(i);
            if (o instanceof ATMTaskInfo) {
                items.add(o);
                break;
            }
        }

        //抽奖
        if (data.getLottery() != null) {
            // The lottery row comes from the header data, not from the result list.
            items.add(data.getLottery());
        }
        //WiFi
        for (int i = 1; i < result.size(); i++) {
            Object o = result.get(i);
            if (o instanceof HomeWifi) {
                items.add(o);
                break;
            }
        }
        for (int i = 1; i < result.size(); i++) {
            Object o = result.get(i);
            if (o instanceof VideoTaskInfo) {
                items.add(o);
                VideoTaskInfo videoTaskInfo = (VideoTaskInfo) o;
                // A remaining time above 1 starts the shared countdown; startCountdown ignores
                // repeat calls.
                if (videoTaskInfo.getData() != null && videoTaskInfo.getData().getRemain_time() > 1) {
                    startCountdown();
                }
                break;
            }
        }
        for (int i = 1; i < result.size(); i++) {
            Object o = result.get(i);
            if (o instanceof HomeTaskCategoryTitle) {
                items.add(o);
                break;
            }
        }

        //图片任务
        for (int i = 1; i < result.size(); i++) {
            Object o = result.get(i);
            if (o instanceof HomeImageTask) {
                items.add(o);
                break;
            }
        }

        // A category title always comes before the app rows. It uses the server's task name when
        // use_app_list exists and a fixed label otherwise.
        if (data.getUse_app_list() != null) {
            HomeTaskCategoryTitle taskCategoryTitle = new HomeTaskCategoryTitle();
            taskCategoryTitle.setData(new HomeTaskCategoryTitle.DataBean(data.getUse_app_list().getTask_name()));
            taskCategoryTitle.getData().setIcon(true);
            items.add(taskCategoryTitle);
        } else {
            HomeTaskCategoryTitle taskCategoryTitle = new HomeTaskCategoryTitle();
            taskCategoryTitle.setData(new HomeTaskCategoryTitle.DataBean("应用时长换金币"));
            taskCategoryTitle.getData().setIcon(true);
            items.add(taskCategoryTitle);
        }
        List<HomeMainAppTaskInfo> appAllList = null;
        // The local usage path runs when usage-stats permission is granted or the server sent no
        // app list. Only when permission is missing and the server list is non-empty are the
        // server's rows shown instead.
        if (PermissionUtils.hasUsageStatsPermission(context) || data.getUse_app_list() == null || data.getUse_app_list().getList() == null || data.getUse_app_list().getList().isEmpty()) {
            //应用
            if (usageManager != null) {
                // queryUsage must run before getAppTaskInfos, which reads the results it produced.
                usageManager.queryUsage(0, appMiniTime);
                List<HomeMainAppTaskInfo> homeMainAppTaskInfoList = usageManager.getAppTaskInfos();
                appAllList = homeMainAppTaskInfoList;
            }
            if (appAllList != null && !appAllList.isEmpty()) {
                List<HomeMainAppTaskServerInfo> newData = data.getAlready_use_app_list();
                // Reset before summing so repeated loads do not accumulate. For example, server
                // entries with use_time 120 and 300 give 420, and that total is copied into every
                // app row.
                totalUseTime = 0;
                if (newData != null && !newData.isEmpty()) {
                    for (HomeMainAppTaskServerInfo taskInfo : newData) {
                        totalUseTime += taskInfo.getUse_time();
                    }
                }
                // Each local app is matched by package name to the first server entry with that
                // name, which supplies the gold earned, time already used and last gold. Apps with
                // no match get no per-app server values but still receive the shared total, gold
                // rate and time limits.
                for (HomeMainAppTaskInfo taskInfo : appAllList) {
                    if (newData != null && !newData.isEmpty()) {
                        for (HomeMainAppTaskServerInfo homeMainAppTaskServerInfo : newData) {
                            if (taskInfo.getmPackageName().equals(homeMainAppTaskServerInfo.getPkgname())) {
                                taskInfo.setTotal_gold(homeMainAppTaskServerInfo.getGold());
                                taskInfo.setAlreadyUsedTime(homeMainAppTaskServerInfo.getUse_time());
                                taskInfo.setLast_gold(homeMainAppTaskServerInfo.getLast_gold());
                                break;
                            }
                        }
                    }
                    taskInfo.setCountUseAppTime(totalUseTime);
                    taskInfo.setAppSecondGold(data.getUse_app_gold());
                    taskInfo.setAppMaxTime(data.getUse_app_max_time());
                    taskInfo.setAppMiniTime(appMiniTime);
                }
                //添加应用数据
                items.addAll(appAllList);
            }
        } else {
            List<HomeMainAppTaskInfo> serverList = data.getUse_app_list().getList();

            if (serverList != null && !serverList.isEmpty()) {
                for (HomeMainAppTaskInfo taskInfo : serverList) {
                    // Every server row gets the same app_first_auth flag before the rows are
                    // added.
                    taskInfo.setAlready(data.isApp_first_auth());
                }
                items.addAll(serverList);
            }
        }

        hideEmptyView();
        // The same list instance is passed each time, so later in-place edits to items are what
        // the adapter shows on the next notify call.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new HomeUpdateFloatViewEvent());
    }

    public final void initViews() {
        if (context instanceof Activity) {
            // The wall presenter is created only for an Activity context; otherwise FlowTopBinder
            // receives null.
            wallPresenter = new FoxWallPresenter((Activity) context);
        }
        // Each row class that onDataLoaded adds has a binder registered below. A new row type
        // needs its own register call.
        adapter = new MultiTypeAdapter();
        adapter.register(HomeMainUserInfo.class, new FlowTopBinder(context, this, wallPresenter));
        adapter.register(HomeLotteryTask.class, new LotteryBinder());
        //图片任务
        adapter.register(HomeImageTask.class, new HorizontalImageViewBinder());
        //分割
        adapter.register(HomeMeDivider.class, new DividerBinder());
        //标题
        adapter.register(HomeTaskCategoryTitle.class, new CategoryViewBinder());
        //应用
        adapter.register(HomeMainAppTaskInfo.class, new AppTaskBinder(this));
        //Wifi
        adapter.register(HomeWifi.class, new WifiBinder());
        //视频任务
        adapter.register(VideoTaskInfo.class, new VideoTaskBinder());

        adapter.register(ATMTaskInfo.class, new AtmTaskBinder());

        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        progressBar = rootView.findViewById(R.id.loading_bar);
        refreshLayout = rootView.findViewById(R.id.pull_refresh_layout);
        layoutManager = new XLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, the frequent notifyItemChanged calls from the countdown and the
        // events redraw rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        // Taps are throttled by AdUtils.canClick before reloading.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AdUtils.canClick()) {
                    return;
                }
                refreshData();
            }
        });
        // Pull-to-refresh goes to onRefresh.
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        if (presenter == null) return;
        // The spinner is stopped later by onDataLoaded or onLoadFailed.
        presenter.loadPageData(1);
    }

    public final void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public final void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public final void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAppTaskClick(HomeMainAppTaskInfo appTaskInfo) {
        // A null task, or the task whose package name equals this one constant, goes to
        // onAppTaskInfo; every other task goes to onAppTaskDone.
        if (appTaskInfo == null || "com.garrilix.liuliang.shoucishouquanjiangli".equals(appTaskInfo.getmPackageName())) {
            if (callback != null) {
                callback.onAppTaskInfo(appTaskInfo);
            }
        } else {
            if (callback != null) {
                callback.onAppTaskDone(appTaskInfo);
            }
        }
    }

    @Override
    public void onSignSuccess() {
        if (callback != null) {
            callback.onRequestFloatPermission();
        }
    }

    @Override
    public void onFail(String msg) {
        // The polling service is told enableFlowIfAllowed(false) before the message is forwarded
        // to the callback's setFlowRewardGold.
        if (pollingService != null) {
            pollingService.enableFlowIfAllowed(false);
        }
        if (callback != null) {
            callback.setFlowRewardGold(msg);
        }
    }

    @Override
    public void onTask(HomeSignTask signTask) {
        if (callback != null) {
            callback.showSignIn(signTask);
        }
    }

    @Override
    public void onSignLoaded(HomeMainSignBean bean) {
        if (callback != null) {
            callback.onSignReceived(bean);
        }
    }
    /**
     * 领取金币成功(签到)
     */
    public void onSignRewarded(SignRewardBean gold) {
        // true marks a sign-in reward; onFlowRewarded passes false to the same callback method.
        if (callback != null) {
            callback.onUpdate(gold.getGold(), true);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlowNetEvent(FlowNetEvent flowNetEvent) {
        LogUtils.i(this.TAG, "onFlowNetEvent");
        // Copies four flow counters into the header data and redraws only row 0. Events are
        // ignored before the first successful load.
        if (flowNetEvent == null || items == null || items.isEmpty()) {
            return;
        }
        Object o = items.get(0);
        if (o instanceof HomeMainUserInfo) {
            HomeMainUserDataBean dataBean = ((HomeMainUserInfo) o).getData();
            if (dataBean != null) {
                dataBean.setFlowNetCount(flowNetEvent.getFlowNetCount());
                dataBean.setFlowRewardGoldCount(flowNetEvent.getFlowRewardGoldCount());
                dataBean.setAddGold(flowNetEvent.getAddGold());
                dataBean.setFull(flowNetEvent.isFull());
                if (adapter != null) {
                    LogUtils.i(this.TAG, "onFlowNetEvent notifyItemChanged 0");
                    adapter.notifyItemChanged(0);
                }
            }
        }
    }

    // 网络变化后更新悬浮窗的网络类型：1 WiFi，2 移动网络
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangeEvent(NetworkChangeEvent event) {
        // NETWORK_NO leaves the previous value, so the window keeps the last connected type while
        // offline, and any other connected type counts as mobile.
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
        if (type == NetworkUtils.NetworkType.NETWORK_WIFI) {
            NetSpeedWindow.networkType = 1;
        } else if (type != NetworkUtils.NetworkType.NETWORK_NO) {
            NetSpeedWindow.networkType = 2;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldUpdateEvent(GoldUpdateEvent goldUpdateEvent) {
        if (goldUpdateEvent == null || items == null || items.isEmpty()) {
            return;
        }
        Object o = items.get(0);
        if (o instanceof HomeMainUserInfo) {
            HomeMainUserDataBean dataBean = ((HomeMainUserInfo) o).getData();
            if (dataBean != null) {
                // Gold is read from Hawk under KEY_USER_GOLD, with a default of "0", rather than
                // from the event, then parsed to an int for the header.
                dataBean.setGold(NumberUtils.parseInt(Hawk.get("KEY_USER_GOLD", "0")));
                if (adapter != null) {
                    adapter.notifyItemChanged(0);
                }
            }
        }
    }

    public void onFlowExchange(FlowExchangeBean bean) {
        if (callback != null) {
            // Type codes sent with onFlowLoaded: 2 here, 1 or 3 in onFlowExchangeResult and 4 in
            // onExchangeError. This value is what separates these paths.
            bean.setType(2);
            callback.onFlowLoaded(bean);
        }
    }

    @Override
    public void onSuccess(int reward, String msg) {
        if (callback != null) {
            callback.onFail(reward);
        }
        LogUtils.i(TAG, "msg = " + msg + " gold = " + reward);
    }

    @Override
    public void onError(String msg) {
        LogUtils.i(TAG, "errMsg = " + msg);
    }

    public void onExchangeError(String msg) {
        if (callback != null) {
            FlowExchangeBean flowExchangeBean = new FlowExchangeBean();
            flowExchangeBean.setType(4);
            flowExchangeBean.setMsg(msg);
            callback.onFlowLoaded(flowExchangeBean);
        }
    }

    public void updateHeaderTasks(List<MainHeaderTaskBean> list) {
        // Requires a loaded header and a view created by onCreateView, because the adapter is used
        // here without a null check.
        if (list != null && userInfo != null) {
            userInfo.setTaskBeanList(list);
            adapter.notifyItemChanged(0);
        }
    }

    public void onFlowExchangeResult(FlowExchangeBean bean) {
        if (callback != null) {
            // For example, flow 500 gives type 1, and flow 0 or below gives type 3.
            if (bean.getFlow() > 0) {
                bean.setType(1);
            } else {
                bean.setType(3);
            }
            callback.onFlowLoaded(bean);
        }
    }

    public void onFlowRewarded(FlowRewardBean flowRewardBean) {
        if (callback != null) {
            callback.onUpdate(flowRewardBean.getGold(), false);
        }
        if (pollingService != null) {
            // After the reward is reported, the service's flow count is reset.
            pollingService.resetFlow();
        }
    }

    public void onGoldChanged(int gold) {
        if (callback != null) {
            callback.onProgress(gold);
        }
    }

    /**
     * Releases what onCreateView acquired: the receiver, pending handler messages, the EventBus
     * registration, the service binding, and then the countdown timer.
     */
    public void onDestroy() {
        unregisterNetworkReceiver();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        if (context != null) {
            context.unbindService(serviceConnection);
        }
        stopCountdown();
    }

    /**
     * 同步应用时长数据
     */
    public void refreshUsageGold() {
        // Refreshes AppUsageManager's data using the current appMiniTime; the rows are not rebuilt
        // here.
        if (usageManager != null) {
            usageManager.queryUsage(0, appMiniTime);
        }
    }

    public final void applyPollingConfig() {
        // Needs both a bound service and loaded data, which is why it is called from both
        // onServiceConnected and onDataLoaded.
        if (pollingService != null && userInfo != null && userInfo.getData() != null) {
            pollingService.setFlowData(userInfo.getData().getFlow_max_gold(),
                    userInfo.getData().getFlow_second(),
                    userInfo.getData().getFlow_kb());
        }
    }

    public final void registerNetworkReceiver() {
        try {
            // Registers at most once. networkReceiver also serves as the registered flag and is
            // set back to null on unregister.
            if (networkReceiver != null) {
                return;
            }
            if (context == null) {
                return;
            }
            IntentFilter filter = new IntentFilter();
            // The receiver gets the system connectivity-change broadcasts.
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiver = new NetworkChangingReceiver();
            context.registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void unregisterNetworkReceiver() {
        try {
            if (networkReceiver != null && context != null) {
                context.unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause() {

    }

    public void onResume() {
    }

    public void onStop() {
    }

    /**
     * 初始化倒计时
     */
    public void startCountdown() {
        if (countdownStarted) {
            return;
        }
        LogUtils.d(TAG, "countdown== startTime");
        countdownStarted = true;
        countdownTimer = new Timer();
        // Fires at once and then every 1100 ms on the Timer thread. Each tick is posted to the UI
        // thread, where items and the adapter are used.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ThreadUtils.runOnUiThread(new DelayedTask() {
                    @Override
                    public void run() {
                        if (adapter == null) {
                            return;
                        }
                        if (items == null || items.isEmpty()) {
                            return;
                        }
                        // Each tick lowers every video row that has time left by one and redraws
                        // it; rows at 0 stay at 0. For example, remain 3 reaches 0 on the ticks at
                        // 0, 1100 and 2200 ms.
                        for (int i = 0; i < items.size(); i++) {
                            Object obj = items.get(i);
                            if (obj != null && obj instanceof VideoTaskInfo && ((VideoTaskInfo) obj).getData() != null) {
                                VideoTaskInfo videoTaskInfo = (VideoTaskInfo) obj;
                                int remain = videoTaskInfo.getData().getRemain_time();
                                if (remain > 0) {
                                    remain--;
                                    videoTaskInfo.getData().setRemain_time(remain);
                                    adapter.notifyItemChanged(i);
                                }
                            }
                        }
                    }
                });
            }
        }, 0, 1100);
    }

    /**
     * 关闭倒计时
     */
    public void stopCountdown() {
        if (null != countdownTimer) {
            // cancel stops future runs, purge removes them from the timer's queue, and clearing
            // the field shows that no timer exists.
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
        }
    }

}
