/*
 * Binds the home header row of a multitype RecyclerView list: a coin pool with a rotating ring and
 * a floating gain label, two countdown red packets, two header task slots, the network status, a
 * wall ad and the sign-in and day-ATM entries. FlowTopBinder.onBindViewHolder reads a
 * HomeMainUserInfo and its data bean. It sets the views through the holder's static accessors and
 * writes the click state into the holder: the red packet flags, the two header tasks, the pool
 * reward and the sign task. FlowTopViewHolder acts on taps from that state by posting EventBus
 * events, starting activities, reporting and dispatching header tasks, or calling the
 * SignTaskListener that the binder copies in on each bind. Both countdowns write the seconds left
 * back into the data bean and flip their flags when they end, and the lucky countdown saves its
 * remaining time on detach and restarts from it on attach.
 */
package com.garrilix.wifi.main.view.binder;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GetTaskListEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HelpEvent;
import com.garrilix.wifi.bean.HomeMainUserDataBean;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.bean.ShowAdDialogEvent;
import com.garrilix.wifi.listener.RedPacketListener;
import com.garrilix.wifi.listener.SignTaskListener;
import com.garrilix.wifi.luckly.activity.CircleLotteryActivity;
import com.garrilix.wifi.luckly.activity.LuckyFlopActivity;
import com.garrilix.wifi.luckly.activity.LuckyRedActivity;
import com.garrilix.wifi.main.activity.AtmWithDrawActivity;
import com.garrilix.wifi.main.activity.BatteryChangeActivity;
import com.garrilix.wifi.main.activity.DayAtmActivity;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.presenter.MainHeaderTaskPresenter;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.msdk.presenter.FoxWallPresenter;
import com.garrilix.wifi.utils.AdUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.StringUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.view.StatusBarHeightView;
import com.mediamain.android.view.FoxWallView;
import com.orhanobut.hawk.Hawk;

import java.util.List;

/**
 * Item binder for the header row. It holds the shared listener, context and wall presenter, and
 * hands the listener to each holder it binds.
 */
public class FlowTopBinder extends me.drakeet.multitype.ItemViewBinder<HomeMainUserInfo, FlowTopBinder.FlowTopViewHolder> {

  /**
   * Log tag used by both the binder and the holder's callbacks.
   */
  public static String TAG = "MainFlowTopItemViewBinder";
  public SignTaskListener listener;
  public Context context;
  /**
   * May be null; onBindViewHolder then skips binding the wall ad.
   */
  public FoxWallPresenter presenter;

  /**
   * The listener reaches a holder only during binding, so a holder that has not yet been bound
   * ignores the sign-in, permission and pool taps.
   */
  public FlowTopBinder(Context context, SignTaskListener listener, FoxWallPresenter wallPresenter) {
    this.listener = listener;
    this.context = context;
    this.presenter = wallPresenter;
  }

  public static String getTag() {
    return TAG;
  }

  /**
   * Each holder finds its views and registers every listener once, in its constructor, so later
   * binds only change text, visibility and flags.
   */
  @NonNull
  @Override
  public FlowTopViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    LogUtils.d(TAG, "onCreateViewHolder  ");
    return new FlowTopViewHolder(inflater.inflate(R.layout.home_main_flow_top_layout, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull FlowTopViewHolder holder,
      @NonNull HomeMainUserInfo info) {
    LogUtils.d(TAG, "onBindViewHolder  ");
    HomeMainUserDataBean mainUserDataBean = info.getData();
    // A bean without data returns before anything is touched. A recycled holder then keeps the
    // views, listener, userInfo and flags from its previous item.
    if (mainUserDataBean == null) {
      return;
    }
    holder.getFlowCountTv(holder);
    // The listener and userInfo are set on every bind so that click handlers and countdown
    // callbacks act on the item just bound, not on one recycled from earlier.
    holder.listener = listener;
    holder.setUserInfo(holder, info);
    holder.signTask = info.getHomeSignTask();
    // A sign task shows the sign-in icon in place of the day-ATM icon. Without a task, the day-ATM
    // icon is hidden with INVISIBLE, which keeps its space, when the tab flag is off. The
    // permission icon is GONE in both cases.
    if (info.getHomeSignTask() != null) {
      holder.getSignInImage(holder).setVisibility(View.VISIBLE);
      holder.getOpenPermissionImage(holder).setVisibility(View.GONE);
      holder.getDayAtmImage(holder).setVisibility(View.GONE);
    } else {
      holder.getSignInImage(holder).setVisibility(View.GONE);
      holder.getOpenPermissionImage(holder).setVisibility(View.GONE);
      holder.getDayAtmImage(holder).setVisibility(HomeActivity.ltvTabEnabled ? View.VISIBLE : View.INVISIBLE);
    }
    double flow_reward_gold = mainUserDataBean.getFlowRewardGoldCount();
    // A zero reward from the server falls back to the last value stored under
    // KEY_FLOW_REWARD_GOLD, and to 0 if nothing is stored.
    if (flow_reward_gold == 0) {
      flow_reward_gold = Hawk.get(
          "KEY_FLOW_REWARD_GOLD", 0d);
    }
    boolean isFull = mainUserDataBean.isFull();
    // showFingerGuide returns early while the guide is active, so repeated binds of a full pool do
    // not restart the animation.
    if (isFull) {
      showFingerGuide(holder);
    } else {
      hideFingerGuide(holder);
    }
    //金币池满时，取最大值
    if (flow_reward_gold >= mainUserDataBean.getFlow_max_gold()) {
      // Example: a reward of 150 with a max of 100 shows 100 under the full-pool status. With a
      // max of 0, every reward of 0 or more lands here, and the end hint replaces both the status
      // and the count.
      flow_reward_gold = mainUserDataBean.getFlow_max_gold();
      if (mainUserDataBean.getFlow_max_gold() == 0) {
        holder.getStatusText(holder).setVisibility(View.GONE);
        holder.getFlowCountText(holder).setVisibility(View.GONE);
        holder.getEndHintText(holder).setVisibility(View.VISIBLE);
        holder.getEndHintText(holder).setText(Html.fromHtml(holder.itemView.getContext().getString(R.string.flowEndHint)));
      } else {
        holder.getStatusText(holder).setText("金币池已满");
        holder.getStatusText(holder).setVisibility(View.VISIBLE);
        holder.getFlowCountText(holder).setVisibility(View.VISIBLE);
        holder.getEndHintText(holder).setVisibility(View.GONE);
      }
      // A full pool stops the ring and swaps in the still ring image. The running image and the
      // rotation come back only on a later bind in which the reward is below the max.
      holder.getRotateAnimator(holder).cancel();
      holder.getFlowCircleImage(holder).clearAnimation();
      holder.getFlowCircleImage(holder).setImageDrawable(context.getDrawable(R.mipmap.home_main_flow_ball_circle));
    } else {
      holder.getFlowCircleImage(holder).setImageDrawable(context.getDrawable(R.mipmap.home_main_flow_ball_circle_run));
      // The animator starts only when it is not already running, so a rebind during rotation does
      // not snap the ring back to 0 degrees.
      if (!holder.getRotateAnimator(holder).isRunning()) {
        holder.getRotateAnimator(holder).start();
      }
      holder.getStatusText(holder).setText("正在赚取金币");
      holder.getStatusText(holder).setVisibility(View.VISIBLE);
      holder.getFlowCountText(holder).setVisibility(View.VISIBLE);
      holder.getEndHintText(holder).setVisibility(View.GONE);
      double addGold = mainUserDataBean.getAddGold();
      // addGold is cast to int for the label, so 12.8 shows "+12". The label floats up only when
      // the value is positive.
      if (addGold > 0) {
        holder.getAnimGoldText(holder).setText("+" + (int) addGold);
        holder.getGoldFloatAnimator(holder).start();
      }
    }
    //流量奖励金币
    int goldCount = (int) flow_reward_gold;
    // The cast truncates, so 99.9 shows 99. The holder keeps the same whole number, so a tap on
    // the pool hands the listener the value the user sees.
    holder.getFlowCountText(holder).setText(goldCount + "");
    holder.flowRewardGold = goldCount;

    //我的金币
    LogUtils.d(TAG, "holder.mCoinCount = " + holder.getCoinCount(holder)
        + " data.getGold() = " + mainUserDataBean.getGold());
    // coinCount starts at Integer.MIN_VALUE, so the first bind writes the gold text. After that
    // the TextView is rewritten only when the balance has changed.
    if (holder.getCoinCount(holder) != mainUserDataBean.getGold()) {
      holder.getUserGoldText(holder).setText(mainUserDataBean.getGold() + "");
    }
    holder.setCoinCount(holder,mainUserDataBean.getGold());
    if (presenter != null) {
      if (AdUtils.isWallAdEnabled()) {
        // The wall ad is bound only when a presenter was supplied and AdUtils reports wall ads as
        // enabled.
        presenter.bindWall(holder.getAdView(holder), 0);
      }
    }
    //倒计时红包，剩余时间单位是秒
    int residueTime = info.getData().getResiduetime();
    LogUtils.d(TAG, "onBindViewHolder  residueTime = " + residueTime);
    // residueTime is in seconds. A value above 0 runs the timer and marks the packet not ready. 0
    // marks it ready. -1 hides the layout and marks the day's packets as done. Any value below -1
    // matches no branch, so the views and flags stay as they were.
    if (residueTime > 0) {
      // This resets countDownTime, the value that onViewAttachedToWindow uses to restart the lucky
      // countdown.
      holder.setCountDownTime(holder,0);
      holder.getCountDownView(holder).setVisibility(View.VISIBLE);
      holder.getCountDownLayout(holder).setVisibility(View.VISIBLE);
      holder.getCountDownTips(holder).setVisibility(View.GONE);
      holder.setLimitVideoReady(holder,false);
      holder.setAllTasksDone(holder,false);
      // The countdown takes milliseconds, so 90 seconds becomes start(90000). The holder's
      // onInterval then writes the seconds back into the same bean.
      holder.getCountDownView(holder).start(residueTime * 1000);
      bindTaskView(holder, holder.getCountDownLayout(holder));
    } else if (residueTime == 0) {
      holder.getCountDownView(holder).setVisibility(View.GONE);
      holder.getCountDownTips(holder).setVisibility(View.VISIBLE);
      holder.getCountDownLayout(holder).setVisibility(View.VISIBLE);
      holder.getCountDownTips(holder).setText("时段红包");
      holder.setLimitVideoReady(holder,true);
      holder.setAllTasksDone(holder,false);
      bindTaskView(holder, holder.getCountDownLayout(holder));
    } else if (residueTime == -1) {
      holder.getCountDownLayout(holder).setVisibility(View.GONE);
      holder.getCountDownView(holder).setVisibility(View.GONE);
      holder.getCountDownTips(holder).setVisibility(View.VISIBLE);
      holder.getCountDownTips(holder).setText("稍后领取");
      holder.setAllTasksDone(holder,true);
    }

    // The lucky layout is made visible before the branch; only the -1 case hides it again.
    holder.getCountDownLayout1(holder).setVisibility(View.VISIBLE);
    int luckTime = mainUserDataBean.getSqhbResiduetime();
    // 0 and 1 second take the ready branch. For example, 1 second left already shows "手气红包"
    // and enables the click; -1 means today's lucky packets are used up.
    if (luckTime > 1) {
      holder.getCountDownLayout1(holder).setVisibility(View.VISIBLE);
      holder.getLuckCountDownView(holder).setVisibility(View.VISIBLE);
      holder.getLuckCountDownTips(holder).setVisibility(View.GONE);
      holder.setLuckEnabled(holder,false);
      holder.setLuckDisabled(holder,false);
      // The bean's seconds go to the countdown in milliseconds. Each tick writes them back through
      // the interval listener set in the holder constructor.
      holder.getLuckCountDownView(holder).start(mainUserDataBean.getSqhbResiduetime() * 1000);
      bindTaskView(holder, holder.getCountDownLayout1(holder));
    } else if (luckTime >= 0) {
      holder.getLuckCountDownView(holder).setVisibility(View.GONE);
      holder.getLuckCountDownTips(holder).setVisibility(View.VISIBLE);
      holder.getCountDownLayout1(holder).setVisibility(View.VISIBLE);
      holder.getLuckCountDownTips(holder).setText("手气红包");
      bindTaskView(holder, holder.getCountDownLayout1(holder));
      holder.setLuckEnabled(holder, true);
      holder.setLuckDisabled(holder, false);
    } else if (luckTime == -1) {
      holder.getCountDownLayout1(holder).setVisibility(View.GONE);
      holder.getLuckCountDownView(holder).setVisibility(View.GONE);
      holder.getLuckCountDownTips(holder).setVisibility(View.VISIBLE);
      holder.getLuckCountDownTips(holder).setText("稍后领取");
      holder.setLuckDisabled(holder,true);
    }

    // carrier is empty here, so the Wi-Fi branch shows the fixed "Wi-Fi网络" label. No network uses
    // INVISIBLE, which keeps the layout's space. Every other network type is shown as mobile data.
    NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
    String carrier = "";
    if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
      holder.getCurrentNetLayout(holder).setVisibility(View.INVISIBLE);
      holder.getNetStatusImage(holder).setVisibility(View.INVISIBLE);
    } else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
      String netText = TextUtils.isEmpty(carrier) ? "Wi-Fi网络" : carrier;
      holder.getCurrentNetUseText(holder).setText("已连接");
      holder.getCurrentNetText(holder).setText(netText);
      holder.getCurrentNetLayout(holder).setVisibility(View.VISIBLE);
      holder.getNetStatusImage(holder).setImageResource(R.mipmap.home_icon_wifi);
      holder.getNetStatusImage(holder).setVisibility(View.VISIBLE);
    } else {
      holder.getCurrentNetUseText(holder).setText("正在使用");
      holder.getCurrentNetText(holder).setText("移动网络");
      holder.getCurrentNetLayout(holder).setVisibility(View.VISIBLE);
      holder.getNetStatusImage(holder).setImageResource(R.mipmap.home_icon_liuliang);
      holder.getNetStatusImage(holder).setVisibility(View.VISIBLE);
    }

    //头部任务
    List<MainHeaderTaskBean> headerTaskBeanList = info.getTaskBeanList();
    // A null or empty list hides both slots and clears any view animation running on them.
    if (headerTaskBeanList == null || headerTaskBeanList.isEmpty()) {
      holder.getLeftTopTaskLayout(holder).clearAnimation();
      holder.getLeftBottomTaskLayout(holder).clearAnimation();
      holder.getLeftTopTaskLayout(holder).setVisibility(View.GONE);
      holder.getLeftBottomTaskLayout(holder).setVisibility(View.GONE);
    } else {
      // Only the first two tasks are used: index 0 fills the top slot and index 1 the bottom slot.
      // Any further entries are ignored.
      for (int i = 0; i < headerTaskBeanList.size(); i++) {
        MainHeaderTaskBean taskBean = headerTaskBeanList.get(i);
        if (i == 0) {
          holder.setLeftTopTask(holder,taskBean);
          String gold = taskBean.getGold();
          // A gold value of exactly "0" is replaced by the task's ad gold. Any other string,
          // including an empty one, is shown as it is.
          if ("0".equals(gold)) {
            gold = taskBean.getAdGold() + "";
          }
          holder.getLeftTopGoldText(holder).setText(gold);
          holder.getLeftTopTaskName(holder).setText(taskBean.getName());
          holder.getLeftTopTaskLayout(holder).setVisibility(View.VISIBLE);
          bindTaskView(holder, holder.getLeftTopTaskLayout(holder));
        } else if (i == 1) {
          holder.setLeftBottomTask(holder,taskBean);
          holder.getLeftBottomTaskName(holder).setText(taskBean.getName());
          holder.getLeftBottomTaskLayout(holder).setVisibility(View.VISIBLE);
          bindTaskView(holder, holder.getLeftBottomTaskLayout(holder));
        }
      }
      // With a single task the bottom slot is hidden. leftBottomTask may still hold an earlier
      // item's task, but it cannot be tapped while the slot is gone.
      if (headerTaskBeanList.size() < 2) {
        holder.getLeftBottomTaskLayout(holder).clearAnimation();
        holder.getLeftBottomTaskLayout(holder).setVisibility(View.GONE);
      }
    }

    String signHot = mainUserDataBean.getSign_hot();

    // Only a non-empty result from StringUtils.getNumber overwrites KEY_SIGN_RMB_COUNT, so the
    // stored value survives data without it.
    String supsign0 = StringUtils.getNumber(signHot);
    if (!TextUtils.isEmpty(supsign0)) {
      Hawk.put("KEY_SIGN_RMB_COUNT", supsign0);
    }
  }

  /**
   * Starts the looping finger animation from the bundled finger_click_guide asset folder and JSON.
   * It does nothing when the view is missing or guideActive is already set. hideFingerGuide and a
   * tap on the pool text clear the flag.
   */
  public final void showFingerGuide(FlowTopViewHolder holder) {
    if (holder.isGuideActive(holder) || holder.getGuideAnimation(holder) == null) {
      return;
    }
    holder.setGuideActive(holder,true);
    holder.getGuideAnimation(holder).setRenderMode(RenderMode.AUTOMATIC);
    holder.getGuideAnimation(holder).setImageAssetsFolder("finger_click_guide");
    holder.getGuideAnimation(holder).setAnimation("finger_click_guide.json");
    holder.getGuideAnimation(holder).loop(true);
    holder.getGuideAnimation(holder).playAnimation();
    holder.getGuideAnimation(holder).setVisibility(View.VISIBLE);
  }

  /**
   * Hides the finger guide and clears guideActive, but only when the guide is active or the
   * animation view is animating. A missing view makes this a no-op.
   */
  public final void hideFingerGuide(FlowTopViewHolder holder) {
    if (holder.getGuideAnimation(holder) == null) {
      return;
    }
    if (holder.isGuideActive(holder) || holder.getGuideAnimation(holder).isAnimating()) {
      holder.setGuideActive(holder,false);
      holder.getGuideAnimation(holder).cancelAnimation();
      holder.getGuideAnimation(holder).setVisibility(View.GONE);
    }
  }

  public final void bindTaskView(FlowTopViewHolder holder, View view) {
  }

  /**
   * Holder for the header row. It is also the click, countdown-end, countdown-interval,
   * RedPacketListener and attach-state listener for its own views. Its public flags, written by
   * the binder and by the countdown callbacks, decide what each tap does.
   */
  public static class FlowTopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
      CountdownView.OnCountdownEndListener, RedPacketListener, View.OnAttachStateChangeListener,
      CountdownView.OnCountdownIntervalListener {

    /**
     * The item view's context. openDayAtm uses it to start DayAtmActivity.
     */
    public Context context;

    public TextView flowCountText;
    public CountdownView countDownView1;
    public CountdownView countDownView;
    public TextView countDownTips;
    public TextView countDownTips1;
    public RelativeLayout countDownLayout;
    public RelativeLayout countDownLayout1;
    public RelativeLayout leftTopTaskLayout;
    public TextView leftTopGoldText;
    public TextView leftTopTaskName;
    public RelativeLayout leftBottomTaskLayout;
    public TextView leftBottomTaskName;
    public TextView flowCountTv;
    public LinearLayout currentNetLayout;
    public TextView currentNetText;
    public TextView withdrawText;
    public TextView userGoldText;
    public ImageView flowCircleImage;
    public FoxWallView adView;
    public ImageView signInImage;
    public ImageView openPermissionImage;
    public ImageView dayAtmImage;
    public TextView animGoldText;
    public LottieAnimationView guideAnimation;
    /**
     * Set and cleared together with the guide animation, so that showing it again does not replay
     * the animation and hiding it knows there is something to stop.
     */
    public boolean guideActive;
    public TextView helpText;
    public TextView statusText;
    public TextView endHintText;
    public ImageView netStatusImage;
    public TextView currentNetUseText;
    public ImageView chargeMoneyImage;
    //金币池奖励金币
    public double flowRewardGold;
    public HomeMainUserInfo userInfo;
    public SignTaskListener listener;
    //我的金币
    public int coinCount = Integer.MIN_VALUE;
    //倒计时时间
    public long countDownTime;
    //限时视频红包
    public boolean limitVideoReady, allTasksDone, luckEnabled, luckDisabled;
    //头部任务
    public MainHeaderTaskBean leftTopTask, leftBottomTask;
    //动画
    public ObjectAnimator rotateAnimator, goldFloatAnimator;
    public HomeSignTask signTask;

    /**
     * The constructor finds every view, registers the click and countdown listeners and creates
     * the animators once. It calls initAnimators last, because the animators target
     * flowCircleImage and animGoldText, which must already be found.
     */
    public FlowTopViewHolder(@NonNull View itemView) {
      super(itemView);
      this.context = itemView.getContext();
      RelativeLayout headerUserInfoLayout = itemView.findViewById(R.id.main_user_info_lay);
      leftTopTaskLayout = itemView.findViewById(R.id.task_lay_left_top);
      leftTopGoldText = itemView.findViewById(R.id.task_gold_left_top);
      leftTopTaskName = itemView.findViewById(R.id.task_name_left_top);
      leftBottomTaskLayout = itemView.findViewById(R.id.task_lay_left_bottom);
      TextView leftBottomGoldText = itemView.findViewById(R.id.task_gold_left_bottom);
      leftBottomTaskName = itemView.findViewById(R.id.task_name_left_bottom);
      helpText = itemView.findViewById(R.id.helpTv);
      //倒计时1 手气红包
      countDownLayout1 = itemView.findViewById(R.id.count_down_lay_1);
      countDownView1 = itemView.findViewById(R.id.count_down_view_1);
      countDownTips1 = itemView.findViewById(R.id.count_down_tips_1);
      //倒计时2 限时红包
      countDownView = itemView.findViewById(R.id.count_down_view);
      countDownTips = itemView.findViewById(R.id.count_down_tips);
      countDownLayout = itemView.findViewById(R.id.count_down_lay);
      //流量金币池
      RelativeLayout flowLayout = itemView.findViewById(R.id.flow_lay);
      flowCountText = itemView.findViewById(R.id.flow_count);
      TextView tipsText = itemView.findViewById(R.id.ll_exchange_tips);
      TextView exBtn = itemView.findViewById(R.id.ll_exchange_btn);
      flowCountTv = itemView.findViewById(R.id.flowCountTv);
      currentNetLayout = itemView.findViewById(R.id.currentNetTvLay);
      currentNetText = itemView.findViewById(R.id.currentNetTv);
      StatusBarHeightView statusBarHeightView = itemView.findViewById(R.id.top_bar_lay);
      withdrawText = itemView.findViewById(R.id.withdrawTv);
      userGoldText = itemView.findViewById(R.id.userGoldTv);
      flowCircleImage = itemView.findViewById(R.id.flowCircleIv);
      adView = itemView.findViewById(R.id.ta_ad);
      animGoldText = itemView.findViewById(R.id.animGoldTv);
      guideAnimation = itemView.findViewById(R.id.finger_click_guide_iv);
      statusText = itemView.findViewById(R.id.statusTv);
      endHintText = itemView.findViewById(R.id.endHintTv);
      netStatusImage = itemView.findViewById(R.id.netStatusIv);
      currentNetUseText = itemView.findViewById(R.id.currentNetUseTv);
      TextView clickGetGoldText = itemView.findViewById(R.id.clickGetGoldTv);
      //签到
      signInImage=itemView.findViewById(R.id.signInIv);
      openPermissionImage = itemView.findViewById(R.id.openPerIv);
      dayAtmImage = itemView.findViewById(R.id.dayAtmIv);
      chargeMoneyImage=itemView.findViewById(R.id.chargeMoneyIv);
      // Each of these views routes its taps to onClick below, which switches on the view id.
      chargeMoneyImage.setOnClickListener(this);
      dayAtmImage.setOnClickListener(this);
      signInImage.setOnClickListener(this);
      openPermissionImage.setOnClickListener(this);
      clickGetGoldText.setOnClickListener(this);
      helpText.setOnClickListener(this);
      withdrawText.setOnClickListener(this);
      countDownLayout1.setOnClickListener(this);
      countDownLayout.setOnClickListener(this);
      // The limited countdown reports to this holder's own onEnd and onInterval, the latter every
      // 1000 ms.
      countDownView.setOnCountdownEndListener(this);
      countDownView.setOnCountdownIntervalListener(1000, this);
      leftTopTaskLayout.setOnClickListener(this);
      leftBottomTaskLayout.setOnClickListener(this);
      //倒计时一定秒回调
      countDownView1.addOnAttachStateChangeListener(this);
      countDownView1.setOnCountdownIntervalListener(1000, new CountdownView.OnCountdownIntervalListener() {
        @Override
        public void onInterval(CountdownView cv, long remainTime) {
          if (getUserInfo(FlowTopViewHolder.this) != null && getUserInfo(FlowTopViewHolder.this).getData() != null) {
            // The cast binds before the division, so 59999 ms is stored as 59 seconds. A rebind of
            // the same bean restarts the countdown from there.
            getUserInfo(FlowTopViewHolder.this).getData().setSqhbResiduetime((int) remainTime / 1000);
          }
          LogUtils.d(TAG, "mLuckCountDownView onInterval  SqhbResiduetime = " + remainTime);
        }
      });
      //手气红包倒计时结束回调
      countDownView1.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
        @Override
        public void onEnd(CountdownView cv) {
          // When the countdown ends, the tip replaces the timer and luckEnabled becomes true, so
          // the next tap on the layout posts the limitSqhb event.
          if (cv == null) {
            return;
          }
          if (getLuckCountDownView(FlowTopViewHolder.this) != null && getLuckCountDownTips(FlowTopViewHolder.this) != null) {
            long remainTime = cv.getRemainTime();
            LogUtils.d(TAG, "mLuckCountDownView end RemainTime = " + remainTime);
            getLuckCountDownView(FlowTopViewHolder.this).setVisibility(View.GONE);
            getLuckCountDownTips(FlowTopViewHolder.this).setVisibility(View.VISIBLE);
            getLuckCountDownTips(FlowTopViewHolder.this).setText("立即领取");
            setLuckEnabled(FlowTopViewHolder.this,true);
            setLuckDisabled(FlowTopViewHolder.this,false);
          }
        }
      });
      //金币,动画
      initAnimators();
    }

    /**
     * Static accessors that take the holder explicitly and read or write one field. Each setter
     * returns the value it stores.
     */
    public static boolean setGuideActive(FlowTopViewHolder holder, boolean guideActive) {
      holder.guideActive = guideActive;
      return guideActive;
    }

    public static RelativeLayout getLeftBottomTaskLayout(FlowTopViewHolder holder) {
      return holder.leftBottomTaskLayout;
    }

    public static boolean isGuideActive(FlowTopViewHolder holder) {
      return holder.guideActive;
    }

    public static TextView getFlowCountText(FlowTopViewHolder holder) {
      return holder.flowCountText;
    }

    public static ImageView getSignInImage(FlowTopViewHolder holder) {
      return holder.signInImage;
    }

    public static long setCountDownTime(FlowTopViewHolder holder, long countDownTime) {
      holder.countDownTime = countDownTime;
      return countDownTime;
    }

    public static MainHeaderTaskBean setLeftBottomTask(FlowTopViewHolder holder, MainHeaderTaskBean leftBottomTask) {
      holder.leftBottomTask = leftBottomTask;
      return leftBottomTask;
    }

    public static ObjectAnimator getRotateAnimator(FlowTopViewHolder holder) {
      return holder.rotateAnimator;
    }

    public static ImageView getNetStatusImage(FlowTopViewHolder holder) {
      return holder.netStatusImage;
    }

    public static TextView getStatusText(FlowTopViewHolder holder) {
      return holder.statusText;
    }

    public static TextView getAnimGoldText(FlowTopViewHolder holder) {
      return holder.animGoldText;
    }

    public static CountdownView getLuckCountDownView(FlowTopViewHolder holder) {
      return holder.countDownView1;
    }

    public static TextView getLuckCountDownTips(FlowTopViewHolder holder) {
      return holder.countDownTips1;
    }

    public static ImageView getOpenPermissionImage(FlowTopViewHolder holder) {
      return holder.openPermissionImage;
    }

    public static MainHeaderTaskBean setLeftTopTask(FlowTopViewHolder holder, MainHeaderTaskBean leftTopTask) {
      holder.leftTopTask = leftTopTask;
      return leftTopTask;
    }

    public static RelativeLayout getLeftTopTaskLayout(FlowTopViewHolder holder) {
      return holder.leftTopTaskLayout;
    }

    public static LinearLayout getCurrentNetLayout(FlowTopViewHolder holder) {
      return holder.currentNetLayout;
    }

    public static RelativeLayout getCountDownLayout1(FlowTopViewHolder holder) {
      return holder.countDownLayout1;
    }

    public static TextView getLeftBottomTaskName(FlowTopViewHolder holder) {
      return holder.leftBottomTaskName;
    }

    public static boolean setAllTasksDone(FlowTopViewHolder holder, boolean allTasksDone) {
      holder.allTasksDone = allTasksDone;
      return allTasksDone;
    }

    public static TextView getCountDownTips(FlowTopViewHolder holder) {
      return holder.countDownTips;
    }

    public static TextView getLeftTopTaskName(FlowTopViewHolder holder) {
      return holder.leftTopTaskName;
    }

    public static ImageView getFlowCircleImage(FlowTopViewHolder holder) {
      return holder.flowCircleImage;
    }

    public static CountdownView getCountDownView(FlowTopViewHolder holder) {
      return holder.countDownView;
    }

    public static int setCoinCount(FlowTopViewHolder holder, int coinCount) {
      holder.coinCount = coinCount;
      return coinCount;
    }

    public static TextView getCurrentNetText(FlowTopViewHolder holder) {
      return holder.currentNetText;
    }

    public static TextView getUserGoldText(FlowTopViewHolder holder) {
      return holder.userGoldText;
    }

    public static HomeMainUserInfo getUserInfo(FlowTopViewHolder holder) {
      return holder.userInfo;
    }

    public static FoxWallView getAdView(FlowTopViewHolder holder) {
      return holder.adView;
    }

    public static boolean setLimitVideoReady(FlowTopViewHolder holder, boolean limitVideoReady) {
      holder.limitVideoReady = limitVideoReady;
      return limitVideoReady;
    }

    public static HomeMainUserInfo setUserInfo(FlowTopViewHolder holder, HomeMainUserInfo userInfo) {
      holder.userInfo = userInfo;
      return userInfo;
    }

    public static LottieAnimationView getGuideAnimation(FlowTopViewHolder holder) {
      return holder.guideAnimation;
    }

    public static boolean setLuckDisabled(FlowTopViewHolder holder, boolean luckDisabled) {
      holder.luckDisabled = luckDisabled;
      return luckDisabled;
    }

    public static ObjectAnimator getGoldFloatAnimator(FlowTopViewHolder holder) {
      return holder.goldFloatAnimator;
    }

    public static TextView getCurrentNetUseText(FlowTopViewHolder holder) {
      return holder.currentNetUseText;
    }

    public static ImageView getDayAtmImage(FlowTopViewHolder holder) {
      return holder.dayAtmImage;
    }

    public static TextView getLeftTopGoldText(FlowTopViewHolder holder) {
      return holder.leftTopGoldText;
    }

    public static RelativeLayout getCountDownLayout(FlowTopViewHolder holder) {
      return holder.countDownLayout;
    }

    public static TextView getEndHintText(FlowTopViewHolder holder) {
      return holder.endHintText;
    }

    public static int getCoinCount(FlowTopViewHolder holder) {
      return holder.coinCount;
    }

    public static boolean setLuckEnabled(FlowTopViewHolder holder, boolean luckEnabled) {
      holder.luckEnabled = luckEnabled;
      return luckEnabled;
    }

    public static TextView getFlowCountTv(FlowTopViewHolder holder) {
      return holder.flowCountTv;
    }

    @Override
    public void onInterval(CountdownView cv, long remainTime) {
      if (userInfo != null) {
        if (userInfo.getData() != null) {
          userInfo.getData().setResiduetime((int) remainTime / 1000);
        }
      }
    }

    //限时红包倒计时回调
    @Override
    public void onEnd(CountdownView cv) {

      // The countdown views, tips and the CountdownView argument must all be present before any
      // state is changed.
      if (countDownView == null || countDownTips == null || cv == null) {
        return;
      }
      long remainTime = cv.getRemainTime();
      LogUtils.d(TAG, "CountdownView end RemainTime = " + remainTime);
      // countDownTime is cleared and residuetime is set to 0, so that a rebind of the same bean
      // takes the ready branch and does not restart the timer.
      countDownTime = 0;
      if (userInfo != null) {
        userInfo.getData().setResiduetime(0);
      }
      countDownLayout.setVisibility(View.VISIBLE);
      countDownView.setVisibility(View.GONE);
      countDownTips.setVisibility(View.VISIBLE);
      countDownTips.setText("立即领取");
      // Ready and not done, so the next tap on count_down_lay posts the limitSignVideo event.
      limitVideoReady = true;
      allTasksDone = false;
      LogUtils.d(TAG, "CountdownView end ----- ");
    }

    /**
     * Returns true for seven header task keys. handleTaskClick reports those tasks through
     * MainHeaderTaskPresenter before dispatching them. Every other key, and null, gives false.
     */
    public final boolean isGoldAddTask(String task) {
      boolean isLimitVideo = false;
      if ("index_guideXcx".equals(task)) {
        isLimitVideo = true;
      } else if ("index_guideSign".equals(task)) {
        isLimitVideo = true;
      } else if ("index_guideXyx".equals(task)) {
        isLimitVideo = true;
      } else if ("index_guideLottery".equals(task)) {
        isLimitVideo = true;
      } else if ("index_guideFlop".equals(task)) {
        isLimitVideo = true;
      } else if ("index_guideIdionsPuzzle".equals(task)) {
        isLimitVideo = true;
      } else if ("index_guideRecharge".equals(task)) {
        isLimitVideo = true;
      }
      LogUtils.d(TAG, "taskType = " + task + " isAddGold = " + isLimitVideo);
      return isLimitVideo;
    }

    /**
     * Replaced with a new presenter on each reported task click.
     */
    public MainHeaderTaskPresenter taskPresenter;

    //分发任务
    public final void dispatchTask(Context context, MainHeaderTaskBean taskBean, int position) {
      // Runs after a 50 ms delay. It stops if the gold view is missing or AdUtils does not allow a
      // jump, then picks the action from the task key. The index_guideXyx key only logs, and
      // index_guideRecharge only checks the context.
      LogUtils.d(TAG, "start jump --------------------- ");
      ThreadUtils.postDelayed(new DelayedTask() {
        @Override
        public void run() {
          if (getUserGoldText(FlowTopViewHolder.this) == null) {
            return;
          }
          if (!AdUtils.isJumpAllowed()) {
            return;
          }
          LogUtils.d(TAG, "start run mCoinCount = " + getCoinCount(FlowTopViewHolder.this));
          if ("index_guideXyx".equals(taskBean.getTask())) {
            //小游戏
            LogUtils.d(TAG, "打开小游戏  ");

          } else if ("index_adPop".equals(taskBean.getTask())) {
            //广告
            if ("1".equals(taskBean.getAdtype())) {
              // Ad type "1" opens the JL dialog carrying the task's ad gold and ad task id. Any
              // other type opens the TT dialog without them.
              ShowAdDialogEvent taskEvent = new ShowAdDialogEvent(true, ShowAdDialogEvent.JL_DIALOG);
              taskEvent.setGold(taskBean.getAdGold());
              taskEvent.setTaskId(taskBean.getAdTaskid());
              org.greenrobot.eventbus.EventBus.getDefault().post(taskEvent);
            } else {
              org.greenrobot.eventbus.EventBus.getDefault().post(new ShowAdDialogEvent(true, ShowAdDialogEvent.TT_DIALOG));
            }
            LogUtils.d(TAG, "打开弹框  ");
          } else if ("index_guideLottery".equals(taskBean.getTask())) {
            //大转盘
            if (context == null) {
              return;
            }
            Intent intent = new Intent(context, CircleLotteryActivity.class);
            context.startActivity(intent);
            LogUtils.d(TAG, "打开大转盘  ");
          } else if ("index_guideFlop".equals(taskBean.getTask())) {
            //幸运翻牌
            if (context == null) {
              return;
            }
            Intent intent = new Intent(context, LuckyFlopActivity.class);
            context.startActivity(intent);
            LogUtils.d(TAG, "打开幸运翻牌  ");
          } else if ("index_guideIdionsPuzzle".equals(taskBean.getTask())) {
            //猜成语
            if (context == null) {
              return;
            }
            org.greenrobot.eventbus.EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE));
            LogUtils.d(TAG, "打开猜成语 ");
          } else if ("index_guideRecharge".equals(taskBean.getTask())) {
            //充值
            if (context == null) {
              return;
            }
          } else {
            // Every unlisted key ends here and shows a reward video for the task id and slot
            // position. index_video is renamed by ad type only for the log line.
            String type = taskBean.getTask();
            if ("index_video".equals(type)) {
              if ("1".equals(taskBean.getAdtype())) {
                type = "index_tencentVideo";
              } else {
                type = "rewardVideo";
              }
            }
            if (context == null) {
              return;
            }
            LogUtils.d(TAG, "打开视频 type = " + type);
            // The context is cast to Activity here, so this path needs an Activity context.
            RewardVideoPresenter presenter = RewardVideoPresenter.getInstance((Activity) context);
            presenter.setTaskInfo(position, taskBean.getTaskid(), "");
            presenter.setListener(null);
            presenter.showRewardVideo(3000, (Activity) context);
          }
        }
      }, 50L);
    }

    /**
     * With the tab flag on, this switches the home pager to the day-ATM page through an event.
     * Otherwise it starts DayAtmActivity with the given context.
     */
    public final void openDayAtm(Context context) {
      if (HomeActivity.ltvTabEnabled) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_TTTKJ_PAGE));
      }else {
        context.startActivity(new Intent(context, DayAtmActivity.class));
      }
    }

    /**
     * A missing context, task or task key does nothing. Tasks from isGoldAddTask are reported
     * first, and then every valid task is dispatched.
     */
    public final void handleTaskClick(View view, Context context, MainHeaderTaskBean taskBean, int position) {
      if (context == null) {
        return;
      }
      if (taskBean == null || TextUtils.isEmpty(taskBean.getTask())) {
        return;
      }
      if (isGoldAddTask(taskBean.getTask())) {
        taskPresenter = new MainHeaderTaskPresenter(context, this);
        taskPresenter.reportTask(taskBean);
      }
      dispatchTask(context, taskBean, position);
    }

    /**
     * Creates each animator only if it is missing, so a second call keeps the existing instances.
     */
    public final void initAnimators() {
      if (rotateAnimator == null) {
        // One full turn every 2 seconds at constant speed, repeated without end until it is
        // cancelled or paused.
        rotateAnimator = ObjectAnimator.ofFloat(flowCircleImage, "rotation", 0f, 360f);
        rotateAnimator.setDuration(2000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
      }
      if (goldFloatAnimator == null) {
        // Moves the gain label 60 pixels up over 600 ms. The listener below shows the label at the
        // start and hides it at the end, so it is visible only while it rises.
        goldFloatAnimator = ObjectAnimator.ofFloat(animGoldText, "translationY", 0f, -60f);
        goldFloatAnimator.setDuration(600);
        goldFloatAnimator.setInterpolator(new LinearInterpolator());
      }
      // The listener is added on every call, outside the null checks. The constructor calls this
      // method once, so each holder has one listener.
      goldFloatAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
          getAnimGoldText(FlowTopViewHolder.this).setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          getAnimGoldText(FlowTopViewHolder.this).setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
      });
    }

    @Override
    public void onClick(View v) {
      // AdUtils.canClick gates every tap before the view id is checked.
      if (!AdUtils.canClick()) {
        return;
      }
      Context context = itemView.getContext();
      if (context == null) {
        return;
      }
      switch (v.getId()) {
        case R.id.clickGetGoldTv:
          // The pool text hands the listener the formatted reward only when the reward is
          // positive. It then stops the finger guide the same way hideFingerGuide does. The click
          // statistic is recorded either way.
          if (listener != null && flowRewardGold > 0) {
            listener.onFail(NumberUtils.formatNumber(flowRewardGold));

            if (guideAnimation != null && (guideActive || guideAnimation.isAnimating())) {
              guideActive = false;
              guideAnimation.cancelAnimation();
              guideAnimation.setVisibility(View.GONE);
            }
          }
          StatisticsUtils.getInstance().onEvent(context, "count_click_llq");
          break;
        case R.id.iv_dzp:
          org.greenrobot.eventbus.EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE));
          break;
        case R.id.withdrawTv:
          context.startActivity(new Intent(context, AtmWithDrawActivity.class));
          break;
        // A limitSignVideo task posts the gold event directly; any other task goes through
        // handleTaskClick. In both cases the slot is hidden until the next bind makes it visible
        // again.
        case R.id.task_lay_left_top:
          if (leftTopTask != null && "limitSignVideo".equals(leftTopTask.getTask())) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new GoldEvent(true, "limitSignVideo", GoldEvent.POSITION_HOME, ""));
          } else {
            handleTaskClick(v, context, leftTopTask, GoldEvent.POSITION_HOME_HEADER_TASK_LEFT_TOP);
          }
          leftTopTaskLayout.clearAnimation();
          leftTopTaskLayout.setVisibility(View.GONE);
          break;
        case R.id.task_lay_left_bottom:
          if (leftBottomTask != null && "limitSignVideo".equals(leftBottomTask.getTask())) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new GoldEvent(true, "limitSignVideo", GoldEvent.POSITION_HOME, ""));
          } else {
            handleTaskClick(v, context, leftBottomTask, GoldEvent.POSITION_HOME_HEADER_TASK_LEFT_BOTTOM);
          }
          leftBottomTaskLayout.clearAnimation();
          leftBottomTaskLayout.setVisibility(View.GONE);
          break;
        case R.id.count_down_lay:
          //限时红包
          if (allTasksDone) {
            ToastUtils.showToast("今日限时任务已全部完成，请明天再来");
            return;
          }
          if (limitVideoReady) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new GoldEvent(true, "limitSignVideo", GoldEvent.POSITION_HOME, ""));
          } else {
            ToastUtils.showToast("倒计时红包冷却中，请稍后再来");
          }
          break;
        case R.id.helpTv:
          org.greenrobot.eventbus.EventBus.getDefault().post(new HelpEvent(2));
          break;
        case R.id.luckyRedIv:
          context.startActivity(new Intent(context, LuckyRedActivity.class));
          break;
        case R.id.count_down_lay_1:
          //手气红包
          Log.e(TAG, "手气红包 mDisableClickLuckCountDownImg = " + luckDisabled + " mEnableClickLuckCountDownImg = " + luckEnabled);
          // Disabled is checked before enabled, the same order as the limited red packet.
          if (luckDisabled) {
            ToastUtils.showToast("今日手气红包领取完毕，请明天再来");
            return;
          }
          if (luckEnabled) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new GoldEvent(true, "limitSqhb", GoldEvent.POSITION_HOME, ""));
          } else {
            ToastUtils.showToast("手气红包冷却中，请稍后再来");
          }
          break;
        case R.id.openPerIv:
          LogUtils.i(TAG, "启动特权");
          // Both icons depend on the listener the binder copied in; before the first bind they do
          // nothing.
          if (listener!=null){
            listener.onSignSuccess();
          }
          break;
        case R.id.signInIv:
          LogUtils.i(TAG, "打开签到");
          if (listener!=null){
            listener.onTask(signTask);
          }
          break;
        case R.id.chargeMoneyIv:
          LogUtils.i(TAG, "跳转充电赚钱");
          context.startActivity(new Intent(context, BatteryChangeActivity.class));
          break;
        case R.id.dayAtmIv:
          LogUtils.i(TAG, "跳转天天提款机");
          // Passes the holder's stored context, not the local context read at the top of onClick.
          openDayAtm(this.context);
          break;
      }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
      if (countDownView1 != null && countDownTime > 0) {
        countDownView1.start(countDownTime);
      }
      rotateAnimator.resume();
      LogUtils.d(TAG, "CountDown onViewAttachedToWindow  CountDownTime = " + countDownTime);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
      if (countDownView1 != null) {
        countDownTime = countDownView1.getRemainTime();
      }
      // The pool's rotation pauses off the window, so it holds no view once the screen is gone.
      rotateAnimator.pause();
      LogUtils.d(TAG, "CountDown onViewDetachedFromWindow  CountDownTime = " + countDownTime);
    }

    @Override
    public void onSuccess(int allToMoney, String message) {
      ThreadUtils.postDelayed(new DelayedTask() {
        @Override
        public void run() {
          org.greenrobot.eventbus.EventBus.getDefault().post(new GetTaskListEvent());
        }
      }, 1200L);
      LogUtils.d(TAG, "msg = " + message + " gold = " + allToMoney);
    }

    @Override
    public void onError(String code) {
      LogUtils.d(TAG, "errMsg = " + code);
    }
  }
}
