/*
 * Runs the withdrawal screen: it loads the user's balance, lists withdrawal options and ad cards,
 * checks whether a chosen option may be withdrawn, and shows the outcome in dialogs. onCreate
 * registers the fragment with EventBus and a WeChat code receiver, then onCreateView calls
 * initViews, which builds the presenters, shows a loading dialog and asks AtmWithDrawPresenter for
 * data. Results come back through public methods such as onUserInfoLoaded, onWithdrawResult,
 * onWithdrawError and onAuthSuccess, which update userInfo, selectedRule and money. Tapping an
 * option runs withdraw, which either stops at a result dialog, starts one-tap phone verification
 * through the UMVerify token callbacks, or sends the request.
 */
package com.garrilix.wifi.main.fragment;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.glide.GlideImageLoader;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.BaseListAdapter;
import com.garrilix.wifi.adapter.ViewHolder;
import com.garrilix.wifi.auth.AuthHelper;
import com.garrilix.wifi.auth.AuthManager;
import com.garrilix.wifi.auth.activity.MessageAuthActivity;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.UserInfo;
import com.garrilix.wifi.bean.UserVerityEvent;
import com.garrilix.wifi.bean.WechatBean;
import com.garrilix.wifi.bean.WithdrawNoteRulesBean;
import com.garrilix.wifi.bean.WithdrawResult;
import com.garrilix.wifi.bean.withDrawSuccessEvent;
import com.garrilix.wifi.dialog.fragment.ShareDialogFragment;
import com.garrilix.wifi.dialog.fragment.ShowGoldDialogFragment;
import com.garrilix.wifi.dialog.fragment.RulesDialogFragment;
import com.garrilix.wifi.dialog.fragment.WithdrawContactDialogFragment;
import com.garrilix.wifi.dialog.fragment.WithdrawSuccessDialogFragment;
import com.garrilix.wifi.listener.ActionCallback;
import com.garrilix.wifi.listener.ActionListener;
import com.garrilix.wifi.listener.DoneListener;
import com.garrilix.wifi.listener.RedPacketListener;
import com.garrilix.wifi.main.activity.WithDrawDataActivity;
import com.garrilix.wifi.main.presenter.AtmWithDrawPresenter;
import com.garrilix.wifi.main.presenter.MainPresenter;
import com.garrilix.wifi.msdk.AdConstants;
import com.garrilix.wifi.msdk.presenter.FeedAdPresenter2;
import com.garrilix.wifi.msdk.presenter.FoxWallPresenter;
import com.garrilix.wifi.utils.AdUtils;
import com.garrilix.wifi.utils.DateUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.view.LoadingDialog;
import com.garrilix.wifi.view.WithdrawResultDialog;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.mediamain.android.view.FoxWallView;
import com.orhanobut.hawk.Hawk;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WithdrawAtmFragment extends BaseFragment implements View.OnClickListener, RedPacketListener, UMTokenResultListener {
    public TextView goldCountTv;
    public TextView moneyTv;
    public FoxWallView foxWallView;
    public GridView withdrawGrid;
    public GridView h5AdGrid;
    /**
     * Set to the task id of the last H5 ad card the user opened. onGoldEventEvent logs it, and
     * onSuccess clears it.
     */
    public String adTaskId;

    public TextView precautionsTitleTv;
    public TextView precautionsDesTv;
    public GlideImageLoader imageLoader;
    /**
     * Same list instance that the rule adapter draws, so setting the select flag on its items
     * changes what the grid shows after notifyDataSetChanged.
     */
    public List<WithdrawNoteRulesBean> withdrawRules;
    public BaseListAdapter<WithdrawNoteRulesBean> withdrawAdapter;
    /**
     * Full app_h5 list from userInfo. The countdown timer walks every entry, even though the grid
     * shows at most the first two.
     */
    public List<BannerAdInfo> h5AdList;
    public BaseListAdapter<BannerAdInfo> h5AdAdapter;
    /**
     * Option the next withdraw uses. It is set by a grid tap or by the default choice in
     * refreshWithdrawRules, and stays null until one of these runs.
     */
    public WithdrawNoteRulesBean selectedRule;
    /**
     * Copied from AppApplication.atmMoneyFlag in initViews. It controls the visibility of the ATM
     * balance views and of the ltv tag, and how plain options format their amount.
     */
    public boolean atmMoneyEnabled;
    public TextView atmMoneyCountTv;
    public FragmentActivity activity;
    public UserInfo userInfo;
    /**
     * Amount of the last requestWithdraw call. The success and contact dialogs read it and return
     * without showing when it is empty.
     */
    public String money;
    /**
     * Each showLoading replaces this with a new dialog, so dismissLoading and showLoadingMessage
     * only act on the most recent one.
     */
    public LoadingDialog loadingDialog;
    public MainPresenter mainPresenter;
    public AtmWithDrawPresenter withdrawPresenter;
    public FoxWallPresenter adWallPresenter;
    /**
     * Non-null only between startCountdown and stopCountdown.
     */
    public Timer countDownTimer;

    public ShowGoldDialogFragment goldDialog;
    public UMVerifyHelper verifyHelper;
    public AuthHelper authHelper;
    public WechatCodeReceiver wechatCodeReceiver;

    /**
     * Guards startCountdown so that repeated refreshH5Ads calls do not stack timers.
     */
    public boolean countdownStarted;
    public FeedAdPresenter2 expressAdPresenter;

    public ShareDialogFragment shareDialog;

    /**
     * Used both as the log tag and as the fragment tag for child dialogs.
     */
    public String logTag = "AtmWithDrawFragment";

    @Override
    public void initImmersionBar() {
        // Gives a white status bar with dark icons and fits content below the system bars.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.keyboardEnable(true);
        immersionBar.fullScreen(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#3d3d3d");
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.barColor("#ffffff");
        immersionBar.fitsSystemWindows(true);
        immersionBar.init();
    }

    public void dismissLoading() {
        // Only the dialog currently referenced by loadingDialog can be closed here.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public final void openMessageAuth() {
        // Fallback verification screen, opened from onTokenFailed when one-tap verification fails
        // with any code other than 700000.
        Intent intent = new Intent(activity, MessageAuthActivity.class);
        startActivity(intent);
    }

    /**
     * Starts the once-a-second tick for the H5 ad countdowns. countdownStarted is reset by
     * stopCountdown, so after a stop a later call starts a new timer.
     */
    public void startCountdown() {
        if (countdownStarted) {
            return;
        }
        LogUtils.d(logTag, "countdown== startTime");
        countdownStarted = true;
        countDownTimer = new Timer();
        // The first tick runs at once, then one tick every 1100 ms on the Timer's own thread.
        countDownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Adapter data and notifyDataSetChanged must be touched on the main thread, so
                // each tick posts its work there.
                ThreadUtils.runOnUiThread(new DelayedTask() {
                    @Override
                    public void run() {
                        // When the ad list has gone, the timer stops itself, and stopCountdown
                        // clears countdownStarted so a later refreshH5Ads can start a new timer.
                        if (h5AdAdapter == null || h5AdList == null || h5AdList.isEmpty()) {
                            stopCountdown();
                        } else {
                            for (int i = 0; i < h5AdList.size(); i++) {
                                BannerAdInfo info = h5AdList.get(i);
                                if (info != null) {
                                    int countdown = info.getCountdown();
                                    // Counts stop at zero. An entry at 3 reads 2, 1, 0 on the next
                                    // three ticks and then stays at 0, while the grid is redrawn
                                    // after each decrement.
                                    if (countdown > 0) {
                                        countdown--;
                                        info.setCountdown(countdown);
                                        h5AdAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }, 0, 1100);
    }

    public final void withdraw(boolean isTest) {
        // With isTest true the checks are skipped and the request uses selectedRule as it stands.
        // The statistics event is logged whether or not a request is sent.
        if (isTest || checkWithdrawable()) {
            showLoading();
            requestWithdraw(selectedRule.getMoney(), selectedRule.getWithdraw_id(), selectedRule.getType());
        }
        StatisticsUtils.getInstance().onEvent(activity, "count_into_money");
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, showing its dialog. The
     * codes are 2 for missing data, 1 for low balance, 7 for low ATM balance, 0 for WeChat not
     * bound, and 5 for account status 2. The phone check starts verification instead of showing a
     * dialog. It returns true only when every check passes.
     */
    public final boolean checkWithdrawable() {
        if (userInfo == null || selectedRule == null) {
            showResultDialog(2);
            return false;
        }
        // The empty-list check uses the rules on userInfo, not the selected option.
        List<WithdrawNoteRulesBean> withdraw_note_rules = userInfo.getWithdraw_note_rules();
        String money = selectedRule.getMoney();
        String type = selectedRule.getType();
        if (withdraw_note_rules == null || withdraw_note_rules.isEmpty()) {
            showResultDialog(2);
            return false;
        } else if (!"ltv".equals(type) && Double.parseDouble(money) > Double.parseDouble(userInfo.getMoney())) {
            showResultDialog(1);
            return false;
        } else if ("ltv".equals(type) && Double.parseDouble(money) > userInfo.getRemain_withdraw_ltv()) {
            showResultDialog(7);
            return false;
        } else if (!userInfo.isBind_wx()) {
            showResultDialog(0);
            return false;
        } else if (selectedRule.getIsVerifyPhone() != 0) {
            startAuthVerify();
            return false;
        } else if (userInfo.getStatus() == 2) {
            showResultDialog(5);
            return false;
        }
        return true;
    }

    public void onWithdrawResult(int code, WithdrawResult data) {
        dismissLoading();
        // 200 is the only success code. The contact dialog or the account dialog is chosen by
        // contact_tips, and both paths post withDrawSuccessEvent.
        if (code == 200) {
            if (data.getContact_tips() == 1) {
                showContactDialog();
            } else {
                showAccountDialog(data.getWechat_account());
            }
            EventBus.getDefault().post(new withDrawSuccessEvent());
        } else {
            // Every other code gives a fixed toast, without the server message.
            ToastUtils.showToast("提现失败，请联系客服");
        }
    }

    /**
     * Only closes the loading dialog, and does nothing once the host is no longer valid.
     */
    public void onAuthError(String authCode, int retryTime) {
        if (isActivityInvalid()) {
            return;
        }
        dismissLoading();

    }

    /**
     * Reloads user info so the next attempt sees the verified state. refreshWithdrawRules then
     * applies the default option again.
     */
    public void onAuthSuccess() {
        if (isActivityInvalid()) {
            return;
        }
        dismissLoading();
        refreshData();
        ToastUtils.showToast("恭喜认证成功，请继续提现！");
    }

    /**
     * Marks the cached userInfo as bound, so the next checkWithdrawable passes the WeChat check
     * without a reload. The nickname becomes the uname that the success dialogs show.
     */
    public void onWechatBound(WechatBean data) {
        dismissLoading();
        if (userInfo != null && data != null) {
            userInfo.setBind_wx(true);
            userInfo.setUname(data.getNickname());
        }
    }

    /**
     * Does nothing before initViews has created the presenter.
     */
    public void refreshData() {
        if (withdrawPresenter != null) {
            withdrawPresenter.postAction();
        }
    }

    /**
     * Creates a new UMVerify helper on each call, with this fragment as its token listener, so the
     * results arrive in onTokenSuccess or onTokenFailed. authHelper is started before the token
     * request, which times out after 5000 ms.
     */
    public final void startAuthVerify() {
        if (activity == null) {
            return;
        }
        verifyHelper = UMVerifyHelper.getInstance(activity, this);
        verifyHelper.setAuthSDKInfo("YOUR_UMVERIFY_AUTH_SDK_INFO");

        authHelper = AuthManager.create(activity, verifyHelper);
        authHelper.start();
        //获取登录Token
        int login_time = 5 * 1000;
        verifyHelper.getLoginToken(activity, login_time);
    }

    public final void initExpressAd(View rootView) {
        final FrameLayout expressContainer = rootView.findViewById(R.id.tt_express_container);
        if (expressContainer == null) {
            return;
        }
        // When AppApplication.adsDisabled is set, no express ad is created. INVISIBLE keeps the
        // container's space in the layout.
        if (AppApplication.adsDisabled) {
            expressContainer.setVisibility(View.INVISIBLE);
            return;
        }

        // The presenter is created once and kept, so later calls only ask it to show an ad in the
        // container again.
        if (expressAdPresenter == null) {
            String expressSlotId = AdConstants.getFeedExpressSlotId();
            expressAdPresenter = new FeedAdPresenter2(activity, expressSlotId, 1);
        }

        expressAdPresenter.showFeedAd(expressContainer, activity);
    }

    /**
     * Creates a new cancelable dialog each time. Tapping outside also closes it.
     */
    public void showLoading() {
        loadingDialog = new LoadingDialog(activity, "加载中...", true, true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.show();
    }


    /**
     * Finds the views first, then builds the presenters that need activity, then binds the ad wall
     * and shows the loading dialog before requesting data. The loading dialog is closed in
     * onUserInfoLoaded or in an error callback.
     */
    public final void initViews(View view) {
        ImageView backIv = (ImageView) view.findViewById(R.id.backIv);
        TextView ruleTv = (TextView) view.findViewById(R.id.ruleTv);
        goldCountTv = (TextView) view.findViewById(R.id.goldCountTv);
        moneyTv = (TextView) view.findViewById(R.id.moneyTv);
        foxWallView = view.findViewById(R.id.TMAw1);
        withdrawGrid = view.findViewById(R.id.withdrawGv);
        h5AdGrid = view.findViewById(R.id.h5AdGv);
        precautionsTitleTv = view.findViewById(R.id.precautionsTv);
        precautionsDesTv = view.findViewById(R.id.precautionsDesTv);
        TextView withdrawRecordTv = view.findViewById(R.id.withdrawRecordTv);
        TextView atmMoneyTv = view.findViewById(R.id.atmMoneyTv);
        atmMoneyCountTv = view.findViewById(R.id.atmMoneyCountTv);
        TextView atmMoneyUnitTv = view.findViewById(R.id.atmMoneyUnitTv);

        // One flag sets the label, amount and unit of the ATM balance. INVISIBLE keeps their space
        // when they are hidden.
        atmMoneyEnabled = AppApplication.atmMoneyFlag;
        atmMoneyTv.setVisibility(atmMoneyEnabled ? View.VISIBLE : View.INVISIBLE);
        atmMoneyCountTv.setVisibility(atmMoneyEnabled ? View.VISIBLE : View.INVISIBLE);
        atmMoneyUnitTv.setVisibility(atmMoneyEnabled ? View.VISIBLE : View.INVISIBLE);
        atmMoneyTv.setOnClickListener(this);
        withdrawRecordTv.setOnClickListener(this);
        backIv.setOnClickListener(this);
        ruleTv.setOnClickListener(this);

        mainPresenter = new MainPresenter(activity, this, null);
        withdrawPresenter = new AtmWithDrawPresenter(activity, this);
        adWallPresenter = new FoxWallPresenter(activity);
        // The wall is bound again on item clicks and in onVisible, with the same argument
        // 2.
        adWallPresenter.bindWall(foxWallView, 2);
        initExpressAd(view);
        showLoading();
        refreshData();
    }

    /**
     * Returns true when there is no host activity, when it is finishing or destroyed, or when the
     * fragment is detached or not added.
     */
    public final boolean isActivityGone() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || isDetached() || !isAdded()) {
            return true;
        }
        return false;
    }

    /**
     * Same conditions as isActivityGone, checked in a different order.
     */
    public final boolean isActivityInvalid() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached()) {
            return true;
        }
        return false;
    }

    @Override
    public void onError(String errMsg) {
        LogUtils.e(logTag, "errMsg = " + errMsg);
    }

    @Override
    public void onSuccess(int gold, String msg) {
        showWithdrawTip(gold);
        adTaskId = "";
        refreshData();
        // The stored gold value is updated after a 500 ms delay. It is rebuilt from the stored
        // value plus gold, not from the server. The gold dialog already adds it when it shows.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                // Example: a stored "120" and a reward of 30 give "150" stored.
                // NumberUtils.parseInt reads the stored string.
                if (!AdUtils.isAdAvailable()) {
                    Hawk.put("KEY_USER_GOLD", String.valueOf(NumberUtils.parseInt(Hawk.get("KEY_USER_GOLD", "0")) + gold));
                }
                EventBus.getDefault().post(new GoldUpdateEvent());
            }
        }, 500);

        LogUtils.e(logTag, "msg = " + msg + " gold = " + gold);
    }

    public void onWithdrawError(int code, String errorMsg) {
        dismissLoading();
        // Code 11004 maps to dialog type 6, the once-a-day notice. Any other code shows the
        // server's message as a toast.
        if (code == 11004) {
            showResultDialog(6);
        } else {
            ToastUtils.showToast(errorMsg);
        }
    }

    /**
     * Can be called when no timer exists. Cancel stops future ticks, and purge removes the
     * cancelled task from the timer's queue.
     */
    public void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.purge();
            countDownTimer = null;
        }
        countdownStarted = false;
    }

    public final void registerWechatReceiver() {
        // The receiver is not exported, so it only gets broadcasts sent by this app. onReceive
        // matches the same action string.
        wechatCodeReceiver = new WechatCodeReceiver();
        //创建IntentFilter对象
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.updata.personal");
        //注册广播，将广播控制器、intentFilter作为参数传入
        ContextCompat.registerReceiver(activity, wechatCodeReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    @Override
    public void onClick(View v) {
        // The rule and ATM texts come from userInfo as HTML, and nothing opens until user info has
        // loaded.
        switch (v.getId()) {
            case R.id.backIv:
                if (activity != null) {
                    activity.finish();
                }
                break;
            case R.id.ruleTv:
                if (userInfo != null) {
                    showHtmlDialog(userInfo.getHtml_gzsm());
                }
                break;
            case R.id.atmMoneyTv:
                if (userInfo != null) {
                    showHtmlDialog(userInfo.getHtml_tkjzcsm());
                }
                break;
            case R.id.withdrawRecordTv:
                if (activity != null) {
                    Intent intent = new Intent(activity, WithDrawDataActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per fragment, not per view: as a home tab the view can be rebuilt, and
        // both are undone only in onDestroy. activity must be set before the receiver is
        // registered.
        EventBus.getDefault().register(this);
        activity = getActivity();
        registerWechatReceiver();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // activity must be set before initViews, which uses it.
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_atm_withdraw_layout, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopCountdown();
        if (wechatCodeReceiver != null) {
            activity.unregisterReceiver(wechatCodeReceiver);
            wechatCodeReceiver = null;
        }
        EventBus.getDefault().unregister(this);
        if (adWallPresenter != null) {
            adWallPresenter.closeWall();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent event) {
        if (event == null || !event.isShow()) {
            return;
        }
        if (event.getPosition() == GoldEvent.POSITION_WITH_DRAW_ATM) {
            if ("ad".equals(event.getType())) {
                if (adTaskId != null && !TextUtils.isEmpty(adTaskId)) {
                    if (mainPresenter != null) {
                        mainPresenter.logEvent(adTaskId);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (authHelper != null) {
            authHelper.onResume();
        }
    }

    @Override
    public void onTokenFailed(String s) {
        LogUtils.e(logTag, "获取token失败：" + s);
        dismissLoading();
        verifyHelper.quitLoginPage();
        try {
            if (!"700000".equals(UMTokenRet.fromJson(s).getCode())) {
                openMessageAuth();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (authHelper != null) {
            authHelper.release();
        }
    }

    @Override
    public void onTokenSuccess(String s) {
        LogUtils.e(logTag, "获取token成功");
        dismissLoading();
        try {
            UMTokenRet umTokenRet = UMTokenRet.fromJson(s);
            //如果是调起二次弹窗时的token是600001
            if ("600001".equals(umTokenRet.getCode())) {
                LogUtils.i(logTag, "唤起授权页成功：" + s);
            }
            //如果是获取token成功时的token是600000
            if ("600000".equals(umTokenRet.getCode())) {
                LogUtils.i(logTag, "获取token成功");
                String token = umTokenRet.getToken();
                if (withdrawPresenter != null) {
                    // dismissLoading above has just hidden the current dialog, so
                    // showLoadingMessage shows that same dialog again with the new text while
                    // registerAuth runs.
                    showLoadingMessage("认证中...");
                    withdrawPresenter.registerAuth(token);
                }
                ThreadUtils.runOnUiThread(new DelayedTask() {
                    @Override
                    public void run() {
                        // 在主线程关闭授权页
                        if (verifyHelper != null) {
                            verifyHelper.quitLoginPage();
                        }
                    }
                });
                if (authHelper != null) {
                    authHelper.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserVerityEvent(UserVerityEvent event) {
        if (isActivityInvalid()) {
            return;
        }
        if (event != null) {
            refreshData();
        }
    }

    // POSITION_HOME_MAIN names this tab (HOME_MAIN_PAGE): gold paid elsewhere reloads its balance.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHomeEvent(RefreshHomeEvent event) {
        // Events for other positions are ignored.
        if (event.isRefresh() && event.getPosition() == RefreshHomeEvent.POSITION_HOME_MAIN) {
            refreshData();
        }
    }

    /**
     * Opens WeChat through its launch intent. skipNextSplash is set just before the app goes to
     * the background, and the share statistic is logged whether or not WeChat opened.
     */
    public final void shareToWechat() {
        if (activity == null) {
            return;
        }
        try {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            // Without WeChat there is no launch intent.
            if (intent == null) {
                throw new ActivityNotFoundException();
            }
            AppApplication.skipNextSplash = true;
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("检查到您手机没有安装微信，请安装后使用该功能");
        } catch (Exception e) {
            e.printStackTrace();
        }

        StatisticsUtils.getInstance().onEvent(activity, "count_share");
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (adWallPresenter != null && foxWallView != null) {
            adWallPresenter.bindWall(foxWallView, 2);
        }
    }

    /**
     * Builds one result dialog from the type. Types 0, 1, 2, 6 and 7 each have their own text and
     * icon, 3 shares the low-balance text, and any other value shows the submitted notice. Type 5
     * shows only a toast and no dialog.
     */
    public void showResultDialog(final int type) {
        if (type == 5) {
            ToastUtils.showToast("系统检测账号状态异常，提现失败！如有疑问请联系软件下方客服QQ反馈。");
            return;
        }
        final WithdrawResultDialog resultDialog = new WithdrawResultDialog(activity, true);
        resultDialog.setCanceledOnTouchOutside(true);
        View inflate = View.inflate(activity, R.layout.dialog_withdraw, null);
        TextView title = inflate.findViewById(R.id.title);
        TextView tv_msg = inflate.findViewById(R.id.tv_msg);
        ImageView iv_type = inflate.findViewById(R.id.iv_type);
        ImageView closeIv = inflate.findViewById(R.id.closeIv);
        Button three_bei_btn = inflate.findViewById(R.id.three_bei_btn);
        if (type == 0) {
            three_bei_btn.setText("立即绑定");
            tv_msg.setText("绑定微信");
            iv_type.setBackgroundResource(R.drawable.shibai);
        } else if (type == 1 || type == 3) {
            three_bei_btn.setText("做任务");
            tv_msg.setText("提交失败，余额不足");
            iv_type.setBackgroundResource(R.drawable.shibai);
        } else if (type == 2) {
            three_bei_btn.setText("知道了");
            tv_msg.setText("提交失败，请稍后再试");
            iv_type.setBackgroundResource(R.drawable.shibai);
        } else if (type == 5) {
            title.setVisibility(View.VISIBLE);
            title.setText("温馨提示");
            three_bei_btn.setText("知道了");
            tv_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv_msg.setText("系统检测账号状态异常，提现失败！如有疑问请联系软件下方客服QQ反馈。");
            iv_type.setBackgroundResource(R.drawable.tx_icon_remind);
            three_bei_btn.setBackgroundResource(R.drawable.bg_shape_main_color_30);
        } else if (type == 6) {
            title.setVisibility(View.VISIBLE);
            title.setText("温馨提示");
            three_bei_btn.setText("好的");
            tv_msg.setText("您今日已经提现过一次，平台规则为每天只能提现一次，请明日再来");
            iv_type.setBackgroundResource(R.drawable.shibai);
        } else if (type == 7) {
            closeIv.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            title.setText("温馨提示");
            three_bei_btn.setText("视频教程");
            tv_msg.setText("提款机资产不足，请参与天天提款机活动。如需了解天天提款机活动详情，请点击下方视频查看活动介绍。");
            iv_type.setBackgroundResource(R.drawable.shibai);
        } else {
            three_bei_btn.setText("知道了");
            tv_msg.setText("提交成功");
            iv_type.setBackgroundResource(R.drawable.tijiaochenggong);
        }
        // Button actions: type 0 starts WeChat authorization, 1 closes the activity and posts an
        // event to switch the home pager to its main page, 7 opens the video course and leaves the
        // dialog open, and all other types dismiss the dialog.
        three_bei_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    if (withdrawPresenter != null) {
                        withdrawPresenter.sendWechatAuth();
                    }
                    resultDialog.dismiss();
                } else if (type == 1) {
                    resultDialog.dismiss();
                    activity.finish();
                    EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_MAIN_PAGE));
                } else if (type == 5) {
                    resultDialog.dismiss();
                } else if (type == 7) {
                    openVideoCourse();
                } else {
                    resultDialog.dismiss();
                }
            }
        });
        // The close icon is made visible only for type 7, and only type 7 reacts to it.
        closeIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type == 7) {
                    resultDialog.dismiss();
                }
            }
        });
        resultDialog.setDialogView(inflate);
        resultDialog.show();
    }


    /**
     * Shows the gold dialog only when ads are available. An existing dialog is reused and shown
     * again only when its view is not ready, and the listener is set again on every call.
     */
    public final void showWithdrawTip(int gold) {
        if (isActivityGone()) {
            return;
        }

        boolean showDialog = AdUtils.isAdAvailable();
        if (showDialog) {
            if (goldDialog == null) {
                goldDialog = ShowGoldDialogFragment.newInstance();
                goldDialog.showWithGold(getChildFragmentManager(), logTag, gold,
                        RefreshHomeEvent.POSITION_HOME_OTHER);
            } else if (!goldDialog.isViewReady()) {
                goldDialog.showWithGold(getChildFragmentManager(), logTag, gold,
                        RefreshHomeEvent.POSITION_HOME_OTHER);
            }
            goldDialog.setRewardListener(new ActionListener() {
                @Override
                public void onAction() {
                }
            });
        }
    }

    /**
     * Reads the rules from userInfo, so it must run after userInfo is set. The adapter is created
     * once, and later calls only swap its data.
     */
    public final void refreshWithdrawRules() {
        List<WithdrawNoteRulesBean> rules = userInfo.getWithdraw_note_rules();
        withdrawRules = rules;
        if (rules != null) {
            if (withdrawAdapter == null) {
                withdrawAdapter = new BaseListAdapter<WithdrawNoteRulesBean>(activity, R.layout.item_withdraw_atm, withdrawRules) {
                    @Override
                    public void convert(ViewHolder holder, final WithdrawNoteRulesBean data, final int position) {
                        if (holder == null || data == null) {
                            return;
                        }
                        //数据填充
                        RelativeLayout itemView = holder.getView(R.id.itemView);
                        TextView moneyTv = holder.getView(R.id.moneyTv);
                        TextView rightTopTipTv = holder.getView(R.id.rightTopTipTv);
                        String desc_text = data.getDesc_text();
                        // A rule counts as a new-user option when is_nuser is "1" or its
                        // description contains "新人". Those options get the new-user tag, the same
                        // test as the other labelled types.
                        if (("1".equals(data.getIs_nuser())) || (!TextUtils.isEmpty(desc_text) && desc_text.contains("新人"))) {
                            rightTopTipTv.setBackgroundResource(R.drawable.bg_shape_atm_tx_new_item);
                            rightTopTipTv.setTextColor(Color.parseColor("#ae5501"));
                            rightTopTipTv.setVisibility(View.VISIBLE);
                            rightTopTipTv.setText(desc_text);
                            moneyTv.setText(data.getMoney() + "元");
                        } else if (TextUtils.equals("video", data.getType())) {
                            rightTopTipTv.setBackgroundResource(R.drawable.bg_shape_atm_tx_day_item);
                            rightTopTipTv.setTextColor(Color.parseColor("#FFFFFF"));
                            rightTopTipTv.setVisibility(View.VISIBLE);
                            rightTopTipTv.setText(desc_text);
                            moneyTv.setText(data.getMoney() + "元");
                        } else if (TextUtils.equals("ltv", data.getType())) {
                            rightTopTipTv.setBackgroundResource(R.drawable.bg_shape_atm_tx_old_item);
                            rightTopTipTv.setTextColor(Color.parseColor("#FFFFFF"));
                            // The ltv tag follows atmMoneyEnabled, like the ATM balance views.
                            rightTopTipTv.setVisibility(atmMoneyEnabled ? View.VISIBLE : View.INVISIBLE);
                            rightTopTipTv.setText(desc_text);
                            moneyTv.setText(data.getMoney() + "元");
                        } else {
                            rightTopTipTv.setVisibility(View.GONE);
                            if (atmMoneyEnabled) {
                                // Plain options put the amount and the description, or a default
                                // label when the description is empty, into the HTML string
                                // resource.
                                moneyTv.setText(Html.fromHtml(getString(R.string.withdraw_money_item, data.getMoney(), TextUtils.isEmpty(desc_text) ? "金币提现" : desc_text)));
                            } else {
                                moneyTv.setText(data.getMoney() + "元");
                            }
                        }
                        // The selected state of the amount view comes from the bean's flag, which
                        // the click handler and the default choice set.
                        moneyTv.setSelected(data.isSelect());
                    }
                };
                withdrawGrid.setAdapter(withdrawAdapter);
            } else {
                withdrawAdapter.setData(withdrawRules);
                if (withdrawGrid.getAdapter() != withdrawAdapter) {
                    withdrawGrid.setAdapter(withdrawAdapter);
                }
            }

            // Tapping an option marks only that index as selected, makes it selectedRule and
            // starts a withdrawal at once, without a separate confirm step.
            withdrawGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    for (int i = 0; i < withdrawRules.size(); i++) {
                        if (position == i) {
                            withdrawRules.get(i).setSelect(true);
                            selectedRule = withdrawRules.get(i);
                        } else {
                            withdrawRules.get(i).setSelect(false);
                        }
                    }
                    withdrawAdapter.notifyDataSetChanged();
                    withdraw(false);
                    if (adWallPresenter != null && foxWallView != null) {
                        adWallPresenter.bindWall(foxWallView, 2);
                    }
                }
            });

            //所有新用户和oldUser 给默认的选择
            if ("1".equals(userInfo.getIsTx()) || userInfo.isOldUser() || withdrawRules.isEmpty()) {
                if (withdrawRules.size() >= 2) {
                    withdrawRules.get(0).setSelect(false);
                    withdrawRules.get(1).setSelect(true);
                    selectedRule = withdrawRules.get(1);
                    withdrawAdapter.notifyDataSetChanged();
                }
            } else {
                withdrawRules.get(0).setSelect(true);
                selectedRule = withdrawRules.get(0);
                withdrawAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Receives the WeChat authorization code broadcast and passes it to fetchAccessToken. Any
     * exception is printed and dropped.
     */
    public class WechatCodeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if ("com.updata.personal".equals(action)) {
                    String code = intent.getStringExtra("wechat_code");
                    if (withdrawPresenter != null) {
                        withdrawPresenter.fetchAccessToken(code);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showLoadingMessage(String msg) {
        // Needs a dialog created earlier by showLoading. When there is none, or it is already
        // showing, nothing changes.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setLoadingText(msg);
            loadingDialog.show();
        }
    }

    /**
     * Reads app_h5 from userInfo and hides the grid when it is empty. For example, with five ads
     * the grid shows indices 0 and 1, while the timer counts down all five.
     */
    public final void refreshH5Ads() {
        List<BannerAdInfo> appH5 = userInfo.getApp_h5();
        h5AdList = appH5;
        if (h5AdList == null || h5AdList.isEmpty()) {
            h5AdGrid.setVisibility(View.GONE);
            return;
        }
        List<BannerAdInfo> adInfos;
        if (h5AdList.size() > 2) {
            // subList is a view backed by h5AdList, so countdown changes on the first two entries
            // show up in the grid's data.
            adInfos = h5AdList.subList(0, 2);
        } else {
            adInfos = h5AdList;
        }
        startCountdown();
        h5AdGrid.setVisibility(View.VISIBLE);
        if (h5AdAdapter == null) {
            h5AdAdapter = new BaseListAdapter<BannerAdInfo>(activity, R.layout.item_withdraw_h5_ad, adInfos) {
                @Override
                public void convert(ViewHolder holder, final BannerAdInfo data, int position) {
                    ImageView adIconIv = holder.getView(R.id.adIconIv);
                    // imageLoader must be set before the grid draws, which is why onUserInfoLoaded
                    // creates it before calling refreshH5Ads.
                    imageLoader.displayImage(activity, data.getIcon(), adIconIv);

                    TextView adContentTv = holder.getView(R.id.adContentTv);
                    TextView adDesTv = holder.getView(R.id.adDesTv);
                    TextView adBtnTv = holder.getView(R.id.adBtnTv);
                    adContentTv.setText(data.getTitle());
                    adDesTv.setText(data.getContent());
                    adBtnTv.setText(data.getBtnContent());
                    adBtnTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity, X5WebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("Url", data.getUrl());
                            bundle.putString("Title", data.getTitle());
                            bundle.putString("Task", "H5AD");
                            bundle.putInt("ViewTime", data.getViewTime());
                            bundle.putBoolean("HasGot", data.isHasGot());
                            bundle.putInt("position", GoldEvent.POSITION_WITH_DRAW_ATM);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                            // The task id is kept so that a later GoldEvent with type "ad" for
                            // this position can log it.
                            adTaskId = data.getTask_id();

                            StatisticsUtils.getInstance().onEvent(activity, "count_click_atm_ti_xian_h5_ad");
                        }
                    });
                }
            };
            h5AdGrid.setAdapter(h5AdAdapter);
        } else {
            h5AdAdapter.setData(adInfos);
            if (h5AdGrid.getAdapter() != h5AdAdapter) {
                h5AdGrid.setAdapter(h5AdAdapter);
            }
        }
    }

    public final void openVideoCourse() {
        // Does nothing when there is no user info or the course URL is empty.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getVideo_course_url())) {
            Intent intent = new Intent(activity, X5WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Url", userInfo.getVideo_course_url());
            bundle.putString("Title", "赚钱秘籍");
            bundle.putBoolean("showHead", true);
            bundle.putBoolean("isShowClose", false);
            bundle.putString("Task", "H5");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Closes the loading dialog, fills the notes and balances, then rebuilds the ad cards and the
     * rule grid. The order matters: the image loader and userInfo must exist before the two
     * refresh calls that use them.
     */
    public void onUserInfoLoaded(UserInfo data) {
        dismissLoading();
        userInfo = data;
        Spanned withdrawTitle = Html.fromHtml(data.getWithdraw_note_item_title());
        precautionsTitleTv.setText(withdrawTitle);
        Spanned withdrawDes = Html.fromHtml(userInfo.getWithdraw_note_item_content());
        precautionsDesTv.setText(withdrawDes);
        goldCountTv.setText(userInfo.getGold());
        moneyTv.setText("约" + userInfo.getMoney() + "元");
        // The remaining ATM balance is turned into a string and put into the money string
        // resource.
        atmMoneyCountTv.setText(getString(R.string.money, userInfo.getRemain_withdraw_ltv()+""));
        imageLoader = new GlideImageLoader();
        refreshH5Ads();
        refreshWithdrawRules();
    }

    public final void showHtmlDialog(String html) {
        // Empty HTML opens no dialog.
        if (TextUtils.isEmpty(html)) {
            return;
        }
        RulesDialogFragment rulesDialog = RulesDialogFragment.newInstance();
        rulesDialog.showWithContent(getChildFragmentManager(), logTag, html);
    }


    /**
     * 好友邀请
     */
    public final void shareInvite() {
        if (activity.isFinishing() || activity.isDestroyed() || userInfo == null || TextUtils.isEmpty(userInfo.getInvite_friend_cont())) {
            return;
        }
        // Today's date is stored before the share check, so it is recorded even when sharing is
        // unavailable. The invite text is copied to the clipboard, and confirming the share dialog
        // opens WeChat.
        Hawk.put("KEY_SHOW_DAY_TX_SHARE", DateUtils.getCurrentDate());
        boolean canShare = AdUtils.isShareAvailable();
        if (canShare) {
            if (shareDialog == null) {
                shareDialog = ShareDialogFragment.newInstance();
                shareDialog.show(getChildFragmentManager(), "ShareDialog");
            } else if (!shareDialog.isShowing()) {
                shareDialog.show(getChildFragmentManager(), "ShareDialog");
            }

            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("share", userInfo.getInvite_friend_cont());
            cm.setPrimaryClip(mClipData);
            shareDialog.setShareListener(new ActionCallback() {
                @Override
                public void onAction() {
                    shareToWechat();
                }
            });
        }
    }

    /**
     * Shows the withdrawn amount. The name falls back to the nickname when uname is empty.
     * Closing this dialog finishes the activity.
     */
    public final void showAccountDialog(String wechatAccount) {
        if (userInfo == null || TextUtils.isEmpty(money)) {
            return;
        }
        // A new instance is created on each call. Its copy callback opens WeChat through
        // shareToWechat.
        WithdrawSuccessDialogFragment successDialog = WithdrawSuccessDialogFragment.newInstance();
        if (!successDialog.isShown()) {
            String name;
            if (TextUtils.isEmpty(userInfo.getUname())) {
                name = userInfo.getNickName();
            } else {
                name = userInfo.getUname();
            }
            successDialog.showWithDetails(getChildFragmentManager(), logTag, money, name, wechatAccount);
        }
        successDialog.setDismissListener(new ActionListener() {
            @Override
            public void onAction() {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        successDialog.setCopyListener(new DoneListener() {
            @Override
            public void onDone() {
                shareToWechat();
            }
        });
    }


    /**
     * Closing this dialog offers the invite share only when DateUtils.isSameDay(17) returns
     * false.
     */
    public final void showContactDialog() {
        if (userInfo == null || TextUtils.isEmpty(money)) {
            return;
        }

        // A new instance is created on each call. The name follows the same uname or nickname
        // fallback as the success dialog.
        WithdrawContactDialogFragment countdownDialog = WithdrawContactDialogFragment.newInstance();
        if (!countdownDialog.isShowing()) {
            String name;
            if (TextUtils.isEmpty(userInfo.getUname())) {
                name = userInfo.getNickName();
            } else {
                name = userInfo.getUname();
            }
            countdownDialog.showWithContent(getChildFragmentManager(), logTag, money, name);
        }
        countdownDialog.setCloseListener(new ActionListener() {
            @Override
            public void onAction() {
                if (!DateUtils.isSameDay(17)) {
                    shareInvite();
                }
            }
        });
    }

    public final void requestWithdraw(String money, String withdrawId, String type) {
        // The amount is stored before the request, so the result dialogs can show it. It is stored
        // even when no presenter exists to send the request.
        this.money = money;
        if (withdrawPresenter != null) {
            withdrawPresenter.withdraw(money, withdrawId, type);
        }
    }

}
