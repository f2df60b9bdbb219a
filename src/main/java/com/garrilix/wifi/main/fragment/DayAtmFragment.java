/*
 * Shows a cash balance screen with a live ticking total, a task list and a second list of web
 * tasks, filled from data that DayAtmPresenter fetches and hands back through onDataLoaded or
 * onDataError. onCreateView must run first: it captures the host activity, registers for EventBus
 * and binds the views that every later callback writes to. Task buttons go through handleTaskClick
 * to activities, a home page-switch event or a rewarded video, and rewards come back either as a
 * HomeRewardVideoTaskEvent or through the onSuccess callback, both of which open the gold dialog
 * whose listener reloads the data. mPendingTaskId links a web task opened in openSwTask to the
 * GoldEvent that later reports it.
 */
package com.garrilix.wifi.main.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.binioter.guideview.GuideBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.thread.DelayedTask;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.CommonAdapter;
import com.garrilix.wifi.adapter.ViewHolder;
import com.garrilix.wifi.bean.DayAtmBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HomeRewardVideoTaskEvent;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.RewardVideoBean;
import com.garrilix.wifi.bean.SwTaskBean;
import com.garrilix.wifi.bean.withDrawSuccessEvent;
import com.garrilix.wifi.dialog.fragment.ShareDialogFragment;
import com.garrilix.wifi.dialog.fragment.ShowGoldDialogFragment;
import com.garrilix.wifi.listener.ActionCallback;
import com.garrilix.wifi.listener.ActionListener;
import com.garrilix.wifi.listener.GenericPairListener;
import com.garrilix.wifi.listener.RedPacketListener;
import com.garrilix.wifi.luckly.activity.CircleLotteryActivity;
import com.garrilix.wifi.luckly.activity.LuckyFlopActivity;
import com.garrilix.wifi.luckly.activity.LuckyRedActivity;
import com.garrilix.wifi.main.activity.AtmWithDrawActivity;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.model.RewardVideoModel;
import com.garrilix.wifi.main.presenter.MainPresenter;
import com.garrilix.wifi.main.presenter.DayAtmPresenter;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.AdUtils;
import com.garrilix.wifi.utils.DensityUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.MoneyFormatUtils;
import com.garrilix.wifi.utils.SchemeUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.TimeUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.view.TaskGuideView;
import com.garrilix.wifi.view.WithdrawGuideView;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.orhanobut.hawk.Hawk;
import com.robinhood.ticker.TickerView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DayAtmFragment extends BaseFragment implements View.OnClickListener, OnBannerListener, RedPacketListener {

    /**
     * Serves both as the log tag and as the fragment-manager tag for the ATM and gold dialogs.
     */
    public String tag = "DayAtmFragment";

    /**
     * Set in onCreateView; most methods below use it without a null check, so they rely on the
     * view having been created.
     */
    public Activity activity;


    /**
     * Built lazily on the first non-empty task list and reused afterwards through setData.
     */
    public CommonAdapter<DayAtmBean.TaskListBean> taskAdapter;
    public RecyclerView taskRecycler;
    public TextView withdrawView;
    public FrameLayout taskListLayout;

    public RecyclerView swAdRecycler;
    public FrameLayout swListLayout;
    public CommonAdapter<SwTaskBean> swTaskAdapter;
    /**
     * Reused across rewards so that one gold dialog instance is shown again rather than stacking
     * new ones.
     */
    public ShowGoldDialogFragment rewardVideoDialog;
    public AtmDialogFragment atmDialog;
    public TickerView userMoneyView;
    /**
     * Filled by onDataLoaded; while it is empty, the online-service button only shows a toast.
     */
    public String serviceUrl;
    public TextView moneySecretView;
    public String videoCourseUrl;
    /**
     * Displayed balance: raised to the server value by onDataLoaded and then increased by the
     * timer in startCountdown.
     */
    public double totalMoney;
    public Timer countdownTimer;
    /**
     * Set once by startCountdown and never cleared, so after cancelTimer the count does not
     * restart in this instance.
     */
    public boolean timerStarted;
    /**
     * Entries indexed by OnBannerClick; a click position outside its bounds is ignored there.
     */
    public List<DayAtmBean.AdBean> bannerList;
    public String ruleUrl;
    public String ruleName;
    public TextView topMarqueeView;
    public ScrollView scrollView;
    public DayAtmPresenter taskPresenter;
    public Banner banner;
    public MainPresenter mainPresenter;
    /**
     * Copied to the clipboard each time the share dialog is opened.
     */
    public String inviteContent = "";
    /**
     * Task id of the last web task opened from the second list; 0 means none is pending.
     */
    public int mPendingTaskId;
    public View layerView;
    public ShareDialogFragment shareDialog;
    /**
     * Read from the arguments in onCreateView; when true, the back button is hidden and the idiom
     * task does not finish the host activity.
     */
    public boolean fromHome;
    //是否需要强制刷新ATM页
    public boolean isForceRefresh;

    public DayAtmFragment() {
        new ArrayList<>();
    }

    /**
     * Stores the flag in the arguments bundle so that it survives fragment recreation;
     * onCreateView reads it back under the same "fromHome" key.
     */
    public static DayAtmFragment newInstance(boolean fromHome) {
        Bundle args = new Bundle();
        args.putBoolean("fromHome", fromHome);
        DayAtmFragment fragment = new DayAtmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initImmersionBar() {
        // White status and bar colours with dark icons, and the layout fits the system windows, so
        // content starts below the status bar.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .fullScreen(false)
                .statusBarDarkFont(true)
                .statusBarColor("#ffffff")
                .navigationBarColor("#3d3d3d")
                .navigationBarDarkIcon(true)
                .barColor("#ffffff")
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    public void OnBannerClick(Object data, int position) {
        // Only positions inside bannerList are handled, so a stale click after the list shrinks
        // does nothing.
        if (position >= 0 && position < bannerList.size()) {
            LogUtils.d("OnBannerClick", "position = " + position);
            if (activity == null) {
                return;
            }

            String link = bannerList.get(position).getLink();

            // Scheme links are routed by their scheme type through DispatchActivity; any other
            // link opens in the in-app web page as a plain "H5" task.
            if (SchemeUtils.isSchemeUrl(link)) {
                DispatchActivity.start(activity, SchemeUtils.getSchemeType(link), "");
            } else {
                Intent intent = new Intent(activity, X5WebViewActivity.class);
                Bundle b = new Bundle();
                b.putString("Url", link);
                b.putString("Title", "");
                b.putString("Task", "H5");
                intent.putExtras(b);
                activity.startActivity(intent);
            }
        }
    }

    public final void openSwTask(View view, SwTaskBean data) {
        String url = data.getUrl();
        // Remembered so that onGoldEventEvent can log this task once the page reports an ad reward
        // for POSITION_DAY_ATM.
        mPendingTaskId = data.getTaskId();
        //内部H5链接
        Intent intent = new Intent(activity, X5WebViewActivity.class);
        Bundle b = new Bundle();
        b.putString("Url", url);
        b.putString("Title", data.getTitle());
        // The "cashRed" task type, view time, got flag and position let the web page decide on a
        // reward and post it back with this screen's position.
        b.putString("Task", "cashRed");
        b.putInt("ViewTime", data.getViewTime());
        b.putBoolean("HasGot", data.isHasGot());
        b.putInt("position", GoldEvent.POSITION_DAY_ATM);
        intent.putExtras(b);
        activity.startActivity(intent);
    }


    public void cancelTimer() {
        if (countdownTimer != null) {
            // purge drops cancelled tasks from the queue, and nulling the field makes a repeated
            // call a no-op.
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
        }
    }

    /**
     * Sizes the list to exactly 75 dp per row because nested scrolling is off and the outer
     * ScrollView does the scrolling; for example, 4 rows at 3x density give 4 × 225 = 900 px.
     */
    public void setRecyclerHeight(RecyclerView mRecycle, int size) {
        ViewGroup.LayoutParams lp = mRecycle.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = DensityUtils.dpToPx(activity, 75.0F) * (size);
        mRecycle.setLayoutParams(lp);
    }

    public final void shareToWeChat() {
        if (activity == null) {
            return;
        }
        try {
            // Opens the messaging app directly by its package name instead of a share intent; the
            // invite text is already on the clipboard from showShareDialog.
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            // Without WeChat there is no launch intent.
            if (intent == null) {
                // Throwing here sends the missing-app case to the same toast as a failed launch.
                throw new ActivityNotFoundException();
            }
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("检查到您手机没有安装微信，请安装后使用该功能");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The share statistic is recorded whether or not the app could be launched.
        StatisticsUtils.getInstance().onEvent(activity, "count_share");
    }


    public void showAtmDialog() {
        // The dialog is created once; a call while it is already showing only replaces the dismiss
        // listener.
        if (atmDialog == null) {
            atmDialog = AtmDialogFragment.newInstance();
        }
        if (!atmDialog.isShowing()) {
            atmDialog.show(getChildFragmentManager(), tag);
        }
        // Dismissing the ATM dialog starts the guide chain: task guide first, then the withdraw
        // guide from its onDismiss.
        atmDialog.setDismissListener(new ActionListener() {
            @Override
            public void onAction() {
                showTaskGuide();
            }
        });
    }

    /**
     * 显示任务引导
     */
    public final void showTaskGuide() {
        // layerView is null until bindViews runs, so the guide is skipped before the view exists.
        if (layerView == null) {
            return;
        }
        if (scrollView != null) {
            // Scrolls so that the bottom of the highlighted block is in view before the overlay
            // measures its target.
            scrollView.scrollTo(0, layerView.getBottom());
        }

        GuideBuilder mGuideBuilder = new GuideBuilder();
        mGuideBuilder.setTargetView(layerView)
                .setAlpha(220)
                .setHighTargetCorner(20)
                .setHighTargetPadding(10)
                .setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onDismiss() {
                        // Chains straight into the withdraw guide so that the two overlays appear
                        // one after the other, never at once.
                        showWithdrawGuide();
                    }

                    @Override
                    public void onShown() {

                    }
                })
                .addComponent(new TaskGuideView());
        mGuideBuilder.createGuide().show(activity);
    }

    /**
     * 显示提现引导
     */
    public final void showWithdrawGuide() {
        if (withdrawView == null) {
            return;
        }
        if (scrollView != null) {
            // The withdraw button sits at the top, so the scroll is reset before highlighting it.
            scrollView.scrollTo(0, 0);
        }
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(withdrawView)
                .setAlpha(220)
                .setHighTargetCorner(100)
                .setHighTargetPaddingLeft(20)
                .setHighTargetPaddingTop(20)
                .setHighTargetPaddingRight(35)
                .setHighTargetPaddingBottom(35)
                .addComponent(new WithdrawGuideView());
        builder.createGuide().show(activity);
    }

    /**
     * Looks up the views and wires the click handlers; it must run before any data callback, since
     * bindTaskList, bindSwList and onDataLoaded write to these fields.
     */
    public final void bindViews(View view) {
        ImageView backView = view.findViewById(R.id.backIv);

        TextView onlineView = view.findViewById(R.id.onlineTV);

        TextView ruleView = view.findViewById(R.id.ruleTv);
        LottieAnimationView atmMoneyView = view.findViewById(R.id.atmMoneyIv);
        topMarqueeView = view.findViewById(R.id.topMarqueeTv);
        userMoneyView = view.findViewById(R.id.userMoneyTv);
        withdrawView = view.findViewById(R.id.withdrawTv);
        TextView useTaskView = view.findViewById(R.id.useTaskTv);

        taskRecycler = view.findViewById(R.id.taskRv);
        swAdRecycler = view.findViewById(R.id.swAdRv);
        banner = view.findViewById(R.id.banner);
        taskListLayout = view.findViewById(R.id.taskListLay);
        swListLayout = view.findViewById(R.id.swListLay);
        layerView = view.findViewById(R.id.layerView);
        scrollView = view.findViewById(R.id.scrollView);
        moneySecretView = view.findViewById(R.id.moneySecretTv);


        // Nested scrolling is disabled on both lists so that the outer ScrollView handles all
        // scrolling, which is why setRecyclerHeight gives each list its full height.
        taskRecycler.setLayoutManager(new XLinearLayoutManager(activity));
        taskRecycler.setNestedScrollingEnabled(false);
        swAdRecycler.setLayoutManager(new XLinearLayoutManager(activity));
        swAdRecycler.setNestedScrollingEnabled(false);

        // Loops a Lottie animation whose images are loaded from the "atmmoney" assets folder.
        atmMoneyView.setRenderMode(RenderMode.AUTOMATIC);
        atmMoneyView.setImageAssetsFolder("atmmoney");
        atmMoneyView.setAnimation("atmmoney.json");
        atmMoneyView.loop(true);
        atmMoneyView.playAnimation();

        backView.setOnClickListener(this);
        onlineView.setOnClickListener(this);
        ruleView.setOnClickListener(this);
        withdrawView.setOnClickListener(this);
        useTaskView.setOnClickListener(this);
        moneySecretView.setOnClickListener(this);
        // When the screen lives inside the home pager there is no activity to go back from, so the
        // back button is hidden.
        if (fromHome) {
            backView.setVisibility(View.GONE);
        }
    }

    /**
     * An empty message and any other message both show the generic failure toast; a message
     * containing the pending-processing text is logged only.
     */
    public void onDataError(String errMsg) {
        LogUtils.d(tag, errMsg);
        if (TextUtils.isEmpty(errMsg)) {
            ToastUtils.showToast("获取数据失败，请再试！");
        } else if (errMsg.contains("等待处理")) {

        } else {
            ToastUtils.showToast("获取数据失败，请再试！");
        }
    }

    public final void openOnlineService() {
        // Without a service link from the server the user only gets a toast saying support is
        // offline.
        if (TextUtils.isEmpty(serviceUrl)) {
            ToastUtils.showToast("客服未在线上，请稍后联系！");
            return;
        }
        Intent intent = new Intent(activity, X5WebViewActivity.class);
        Bundle b = new Bundle();
        b.putString("Url", serviceUrl);
        b.putString("Title", "在线客服");
        b.putBoolean("showHead", true);
        b.putBoolean("isShowClose", false);
        b.putString("Task", "H5");
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * 课程手册
     */
    public final void openMoneySecret() {
        if (TextUtils.isEmpty(videoCourseUrl)) {
            return;
        }
        Intent intent = new Intent(activity, X5WebViewActivity.class);
        Bundle b = new Bundle();
        b.putString("Url", videoCourseUrl);
        b.putString("Title", "赚钱秘籍");
        b.putBoolean("showHead", true);
        b.putBoolean("isShowClose", false);
        b.putString("Task", "H5");
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Reuses one presenter; it is also called from the gold dialog listener to refresh the balance
     * and task states after a reward.
     */
    public final void loadData() {
        if (taskPresenter == null) {
            taskPresenter = new DayAtmPresenter(activity, this);
        }
        taskPresenter.fetchData();
    }

    @Override
    public void onError(String errMsg) {
        // Failures of the reward callback are only logged; no toast is shown.
        LogUtils.e(tag, "errMsg = " + errMsg);
    }

    @Override
    public void onSuccess(int gold, String msg) {
        showRewardDialog(gold);
        //清楚记录
        mPendingTaskId = 0;
        LogUtils.e(tag, "msg = " + msg + " gold = " + gold);
    }

    public void onDataLoaded(DayAtmBean info) {
        // Keeps the balance from jumping back: if the ticker has reached 1.000015 and the server
        // sends 1.0, the higher local value stays; after a withdrawal sets isForceRefresh, the
        // server value is taken even when it is lower, and the flag is cleared.
        if (totalMoney < info.getTotal_money() || isForceRefresh) {
            totalMoney = info.getTotal_money();
            isForceRefresh = false;
        }
        // Safe to call on every load because startCountdown returns early once a timer has been
        // started.
        startCountdown();

        topMarqueeView.setText("今日已送出" + info.getToday_send_money() + "元");
        ruleUrl = info.getRule_url();
        ruleName = info.getRule_name();
        serviceUrl = info.getWaiter_url();
        inviteContent = info.getInvite_friend_cont();
        videoCourseUrl = info.getVideo_course_url();
        // The secrets button is made visible once a link arrives; a later empty link does not hide
        // it again.
        if (!TextUtils.isEmpty(videoCourseUrl)) {
            moneySecretView.setVisibility(View.VISIBLE);
        }

        bindTaskList(info.getTask_list());
        bindSwList(info.getSw_list());
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
        // Data is loaded on each lazy load, but the ATM dialog is shown only while the stored Hawk
        // flag is still true, and the flag is persisted as false right after, so it appears once
        // until that storage is cleared.
        loadData();
        if (AdUtils.isAtmDialogAllowed()) {
            Boolean isShowDialog = Hawk.get("KEY_SHOW_ATM_DIALOG", Boolean.TRUE);
            if (isShowDialog) {
                showAtmDialog();
                Hawk.put("KEY_SHOW_ATM_DIALOG", Boolean.FALSE);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Guarded because onCreateView can run again for the same instance after its view is
        // destroyed, and registering twice throws.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Captured before bindViews, which needs it to build the layout managers.
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_day_atm_layout, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromHome = bundle.getBoolean("fromHome", false);
        }
        // Used only by onGoldEventEvent to log a completed web task.
        mainPresenter = new MainPresenter(activity, this, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls the presenter's loadDayAtm while the fragment is being destroyed.
        if (taskPresenter != null) {
            taskPresenter.loadDayAtm();
        }
        EventBus.getDefault().unregister(this);
        // Stops the one-second timer so that it no longer posts balance updates after the view is
        // gone.
        cancelTimer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent event) {
        if (event == null) {
            return;
        }
        // Only shown gold events for this screen's position and of type "ad" count, and only while
        // a web task is pending.
        if (event.isShow() && event.getPosition() == GoldEvent.POSITION_DAY_ATM) {
            if ("ad".equals(event.getType())) {
                if (mPendingTaskId > 0 && mainPresenter != null) {
                    // The pending task id is sent as a string.
                    mainPresenter.logEvent("" + mPendingTaskId);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner's auto-play is stopped while the screen is paused and restarted in onResume.
        if (banner != null) {
            banner.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (banner != null) {
            banner.start();
        }
    }

    //看视频事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRewardVideoTaskEvent(HomeRewardVideoTaskEvent event) {
        if (event == null) {
            return;
        }
        // The position matches the one showRewardVideo sets, so only videos started from this
        // screen are handled here.
        if (event.getPosition() == HomeRewardVideoTaskEvent.POSITION_ATM_REWARD_TASK) {
            if (TextUtils.isEmpty(event.getTask())) {
                LogUtils.i(tag, "Task rule id is null ");
                return;
            }
            RewardVideoModel rewardVideoModel = new RewardVideoModel(new GenericPairListener<RewardVideoBean>() {
                @Override
                public void onResult(RewardVideoBean bean, int currentPage) {
                    LogUtils.i(tag, "HomeRewardVideoModel onLoadDataSuccess ");
                    // The amount shown comes from the reward response, not from the event.
                    showRewardDialog(bean.getVideo_gold());
                }

                @Override
                public void onError(String errMsg, int currentPage) {
                    LogUtils.i(tag, "HomeRewardVideoModel onLoadDataFail ");
                }
            });
            // The reward is requested only for type 3 events, using the session id stored in
            // shared preferences and the task id carried by the event.
            if (activity != null && event.getType() == 3) {
                String sid = SpUtils.getString("sid", activity);
                rewardVideoModel.requestReward(sid, event.getTask());
            }
        }
    }

    //提现事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWithDrawSuccessEvent(withDrawSuccessEvent event) {
        if (event == null) {
            return;
        }
        // The next onDataLoaded then takes the server total even if it is lower than the ticking
        // value.
        this.isForceRefresh = true;
    }

    public final void showRewardVideo(Activity activity, String task) {
        // Tags the shared presenter with this screen's position and the task id so that the
        // finished video comes back as a HomeRewardVideoTaskEvent handled by
        // onRewardVideoTaskEvent; a null listener leaves the result to that event alone.
        RewardVideoPresenter rewardVideoPresenter = RewardVideoPresenter.getInstance(activity);
        rewardVideoPresenter.setTaskInfo(HomeRewardVideoTaskEvent.POSITION_ATM_REWARD_TASK, task, "");
        rewardVideoPresenter.setListener(null);
        rewardVideoPresenter.showRewardVideo(15000, activity);
    }


    public final void openRule() {
        // Both the link and the title from the server are required; otherwise the click does
        // nothing.
        if (TextUtils.isEmpty(ruleUrl) || TextUtils.isEmpty(ruleName)) {
            return;
        }
        Intent intent = new Intent(activity, X5WebViewActivity.class);
        Bundle b = new Bundle();
        b.putString("Url", ruleUrl);
        b.putString("Title", ruleName);
        b.putString("Task", "H5");
        b.putBoolean("isShowClose", false);
        intent.putExtras(b);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                // Finishes the host activity; this button is hidden when the fragment is embedded
                // in the home pager.
                activity.finish();
                break;
            case R.id.useTaskTv:
                showShareDialog();
                break;
            case R.id.onlineTV:
                openOnlineService();
                break;
            case R.id.moneySecretTv:
                openMoneySecret();
                break;
            case R.id.ruleTv:
                openRule();
                break;
            case R.id.withdrawTv:
                // The withdraw screen opens only while the fragment is attached to an activity.
                if (activity != null) {
                    Intent intent = new Intent(activity, AtmWithDrawActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }


    public final void showShareDialog() {

        // Avoids showing a dialog on an activity that is finishing or destroyed, which would fail.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (!AdUtils.isShareAllowed()) {
            return;
        }
        // The dialog is created once and shown again only when it is not already visible.
        if (shareDialog == null) {
            shareDialog = ShareDialogFragment.newInstance();
            shareDialog.show(getChildFragmentManager(), "ShareDialog");
        } else if (!shareDialog.isShowing()) {
            shareDialog.show(getChildFragmentManager(), "ShareDialog");
        }

        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText("share", inviteContent));
        // The listener is replaced on every call; choosing the share action launches the messaging
        // app through shareToWeChat.
        shareDialog.setShareListener(new ActionCallback() {
            @Override
            public void onAction() {
                shareToWeChat();
            }
        });
    }

    public final void showRewardDialog(int gold) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            // Zero or negative gold, or a disallowed reward, shows nothing; for example, a 0-gold
            // reward response opens no dialog.
            if (gold > 0 && AdUtils.isRewardAllowed()) {
                if (rewardVideoDialog == null) {
                    rewardVideoDialog = ShowGoldDialogFragment.newInstance();
                    rewardVideoDialog.showWithGold(getChildFragmentManager(), tag, gold, RefreshHomeEvent.POSITION_HOME_OTHER);
                } else {
                    // A dialog that is already up is not shown again; the new amount is only
                    // displayed when its view is not ready.
                    if (!rewardVideoDialog.isViewReady()) {
                        rewardVideoDialog.showWithGold(getChildFragmentManager(), tag, gold, RefreshHomeEvent.POSITION_HOME_OTHER);
                    }
                }
                // When the user acts on the dialog, the screen reloads so the balance and task
                // buttons reflect the reward.
                rewardVideoDialog.setRewardListener(new ActionListener() {
                    @Override
                    public void onAction() {
                        loadData();
                    }
                });
            }
        }
    }

    public final void bindSwList(List<SwTaskBean> list) {
        // A null or empty list hides the whole section; the adapter and its old rows are left as
        // they are.
        if (list == null || list.isEmpty()) {
            swListLayout.setVisibility(View.GONE);
            return;
        }

        swListLayout.setVisibility(View.VISIBLE);
        setRecyclerHeight(swAdRecycler, list.size());
        // The adapter is created only on the first non-empty list; later lists go through
        // setData.
        if (swTaskAdapter == null) {
            swTaskAdapter = new CommonAdapter<SwTaskBean>(activity, R.layout.item_day_atm_sw, list) {
                @Override
                public void convert(ViewHolder holder, SwTaskBean data, int position) {
                    ImageView icon = holder.getView(R.id.icon);
                    TextView title = holder.getView(R.id.title);
                    TextView button = holder.getView(R.id.button);
                    // Links ending in ".gif" are loaded as animated GIFs with full-colour decoding
                    // and cached decoded resources; any other link uses Glide's default loading.
                    if (data.getIcon() != null && data.getIcon().endsWith(".gif")) {
                        LogUtils.e("imageUrl", "gif imageUrl = " + data.getIcon());
                        Glide.with(activity).asGif()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .format(DecodeFormat.PREFER_ARGB_8888)
                                .load(data.getIcon())
                                .into(icon);
                    } else {
                        Glide.with(activity).load(data.getIcon()).into(icon);
                    }

                    title.setText(data.getTitle());
                    button.setText(data.getBtnContent());

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each row's button captures its own item, so the click opens that
                            // row's page and records its task id.
                            openSwTask(v, data);
                        }
                    });
                }
            };
            swAdRecycler.setAdapter(swTaskAdapter);
        } else {
            swTaskAdapter.setData(list);
        }
    }

    public final void bindTaskList(List<DayAtmBean.TaskListBean> list) {
        // Same handling as bindSwList: an empty list hides the section, the first list creates the
        // adapter and later lists go through setData.
        if (list == null || list.isEmpty()) {
            taskListLayout.setVisibility(View.GONE);
            return;
        }

        taskListLayout.setVisibility(View.VISIBLE);
        setRecyclerHeight(taskRecycler, list.size());
        if (taskAdapter == null) {
            taskAdapter = new CommonAdapter<DayAtmBean.TaskListBean>(activity, R.layout.item_day_atm_task, list) {
                @Override
                public void convert(ViewHolder holder, DayAtmBean.TaskListBean data, int position) {
                    ImageView icon = holder.getView(R.id.icon);
                    TextView title = holder.getView(R.id.title);
                    TextView detail = holder.getView(R.id.detail_content);
                    CountdownView countDownView = holder.getView(R.id.count_down_view);
                    TextView button = holder.getView(R.id.button);

                    if (data.getIcon_url() != null && data.getIcon_url().endsWith(".gif")) {
                        LogUtils.e("imageUrl", "gif imageUrl = " + data.getIcon_url());
                        Glide.with(activity).asGif()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .format(DecodeFormat.PREFER_ARGB_8888)
                                .load(data.getIcon_url())
                                .into(icon);

                    } else {
                        Glide.with(activity).load(data.getIcon_url()).into(icon);
                    }

                    title.setText(data.getTitle());
                    detail.setText(data.getDescribe());

                    RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                    RelativeLayout.LayoutParams txtParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
                    // Rows that have a daily limit and a random task string get a larger 45 dp
                    // icon, a 5 dp title margin and the gold button background; all others get 39
                    // dp, 10 dp and the plain background.
                    if (data.getMax_num() > 0 && !TextUtils.isEmpty(data.getRand_str())) {
                        imgParams.width = DensityUtils.dpToPx(activity, 45.0F);
                        imgParams.height = DensityUtils.dpToPx(activity, 45.0F);
                        txtParams.leftMargin = DensityUtils.dpToPx(activity, 5.0F);
                        button.setBackgroundResource(R.drawable.selector_withdraw_atm_task_gold);
                    } else {
                        imgParams.width = DensityUtils.dpToPx(activity, 39.0F);
                        imgParams.height = DensityUtils.dpToPx(activity, 39.0F);
                        txtParams.leftMargin = DensityUtils.dpToPx(activity, 10.0F);
                        button.setBackgroundResource(R.drawable.selector_withdraw_atm_task);
                    }

                    // A positive cooldown disables the button and shows the remaining time as
                    // "mm:ss", refreshed every 1000 ms by the interval listener; when the
                    // countdown ends, the timer view is hidden and the button returns to its
                    // normal label, enabled.
                    if (data.getDjs_time() > 0) {
                        //倒计时
                        button.setEnabled(false);
                        countDownView.start(data.getDjs_time());
                        button.setText(TimeUtils.format(data.getDjs_time(), "mm:ss"));

                        countDownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                            @Override
                            public void onEnd(CountdownView cv) {
                                cv.setVisibility(View.GONE);
                                button.setEnabled(true);
                                button.setText(data.getBtn_name());
                            }
                        });

                        countDownView.setOnCountdownIntervalListener(1000L, new CountdownView.OnCountdownIntervalListener() {
                            @Override
                            public void onInterval(CountdownView view, long remainTime) {
                                button.setText(TimeUtils.format(remainTime, "mm:ss"));
                            }
                        });

                    } else {
                        countDownView.setVisibility(View.GONE);
                        // A limit of 0 means unlimited; for example, with a limit of 3 and 3 done
                        // today, the button is disabled and shows the finished label.
                        if (data.getMax_num() > 0 && data.getToday_num() >= data.getMax_num()) {
                            button.setEnabled(false);
                            button.setText("已完成");
                        } else {
                            button.setEnabled(true);
                            button.setText(data.getBtn_name());
                        }
                    }

                    // The click listener is set on every bind, so recycled rows always act on
                    // their current item.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleTaskClick(data);
                        }
                    });
                }
            };
            taskRecycler.setAdapter(taskAdapter);
        } else {
            taskAdapter.setData(list);
        }
    }

    public void startCountdown() {
        // Prevents a second timer when data is loaded again, which would double the ticking speed.
        if (timerStarted) {
            return;
        }
        LogUtils.d(tag, "countdown== startTime");
        timerStarted = true;
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer runs on its own thread, so each update is posted to the UI thread
                // before touching the view.
                ThreadUtils.runOnUiThread(new DelayedTask() {
                    @Override
                    public void run() {
                        if (userMoneyView != null) {
                            // Adds 0.000003 per one-second tick, so one hour of ticking adds 3600
                            // × 0.000003 = 0.0108 to the shown balance.
                            totalMoney += 0.000003;
                            userMoneyView.setText(MoneyFormatUtils.format(totalMoney));
                        }
                    }
                });
            }
        }, 0L, 1000L);
    }

    /**
     * 处理任务跳转
     *
     * @param data 任务数据
     */
    public final void handleTaskClick(DayAtmBean.TaskListBean data) {
        String url = data.getUrl();
        // Scheme links are matched by type; an unknown type does nothing, and non-scheme links
        // open the web page.
        if (SchemeUtils.isSchemeUrl(url)) {
            String type = SchemeUtils.getSchemeType(url);
            if ("flop".equals(type)) {
                //翻牌
                Intent intent = new Intent(activity, LuckyFlopActivity.class);
                activity.startActivity(intent);
            } else if ("idionsPuzzle".equals(type)) {
                //成语
                EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE));
                if (!fromHome) {
                    activity.finish();
                }
            } else if ("index_guideLottery".equals(type)) {
                //幸运大转盘
                Intent intent = new Intent(activity, CircleLotteryActivity.class);
                activity.startActivity(intent);
            } else if ("chouhongbao".equals(type)) {
                //抽红包
                Intent intent = new Intent(activity, LuckyRedActivity.class);
                activity.startActivity(intent);
            } else if ("ltvVideo".equals(type)) {
                //看视频
                showRewardVideo(activity, data.getRand_str());
            }
        } else {
            //内部H5链接
            Intent intent = new Intent(activity, X5WebViewActivity.class);
            Bundle b = new Bundle();
            b.putString("Url", url);
            b.putString("Title", data.getTitle());
            intent.putExtras(b);
            activity.startActivity(intent);
        }
    }
}
