/*
 * Binds the single header item of the home list: the battery recharge widget with its collected
 * gold, the user's gold balance, two ad walls, two timed reward buttons and up to two floating
 * task shortcuts. onCreateViewHolder inflates the layout, and the holder wires its click,
 * countdown and attach listeners once, in its constructor. onBindViewHolder then copies the
 * HomeMainUserInfo state into the holder's views and flags on every bind. Taps and countdown
 * callbacks read those flags and act mostly by posting EventBus events or starting activities.
 * Both countdowns write their remaining seconds back into the bound data, so a later bind restarts
 * them from where they had got to.
 */
package com.garrilix.wifi.main.view.binder;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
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
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.bean.ShowAdDialogEvent;
import com.garrilix.wifi.bean.ShowCountDownDialogEvent;
import com.garrilix.wifi.listener.StringResultListener;
import com.garrilix.wifi.listener.RedPacketListener;
import com.garrilix.wifi.luckly.activity.CircleLotteryActivity;
import com.garrilix.wifi.luckly.activity.LuckyFlopActivity;
import com.garrilix.wifi.luckly.activity.LuckyRedActivity;
import com.garrilix.wifi.main.activity.AtmWithDrawActivity;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.presenter.MainHeaderTaskPresenter;
import com.garrilix.wifi.msdk.presenter.FoxWallPresenter;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.AdUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.view.BatteryView;
import com.garrilix.wifi.view.StatusBarHeightView;
import com.mediamain.android.view.FoxWallView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 类的功能： 主页充值信息
 */
public class MainRechargeTopItemViewBinder extends ItemViewBinder<HomeMainUserInfo, MainRechargeTopItemViewBinder.RechargeTopViewHolder> {

    /**
     * Log tag shared by the binder and its holder; getTag returns it.
     */
    public static String TAG = "MainRechargeTopItemViewBinder";

    public Context context;
    /**
     * Passed to each holder on bind; a tap on the battery reward area hands it the collected gold
     * count as a string.
     */
    public StringResultListener rechargeListener;

    public FoxWallPresenter goldPresenter;
    public FoxWallPresenter taskPresenter;

    /**
     * The presenter given as gdtPresenter becomes goldPresenter and the one given as
     * baiduPresenter becomes taskPresenter. Either may be null, which only skips binding its ad
     * wall.
     */
    public MainRechargeTopItemViewBinder(Context context, StringResultListener rechargeListener, FoxWallPresenter gdtPresenter, FoxWallPresenter baiduPresenter) {
        this.rechargeListener = rechargeListener;
        this.context = context;
        this.goldPresenter = gdtPresenter;
        this.taskPresenter = baiduPresenter;

    }

    /**
     * Runs on every bind of the same holder, so each block below must set every view and flag it
     * owns rather than assume a fresh holder. With null data it returns before any of that, and
     * the holder keeps whatever the previous bind left.
     */
    @Override
    public void onBindViewHolder(@NonNull RechargeTopViewHolder holder, @NonNull HomeMainUserInfo homeMainRechargeBean) {
        LogUtils.d(TAG, "onBindViewHolder  ");
        HomeMainUserDataBean homeMainUserDataBean = homeMainRechargeBean.getData();
        if (homeMainUserDataBean == null) {
            return;
        }
        // Stored on the holder because the click and countdown callbacks there have no other way
        // to reach the listener and the current bean.
        holder.rechargeListener = rechargeListener;
        holder.userInfo = homeMainRechargeBean;
        // The reward limits are pushed before the status branch so that updateRechargeUI works
        // against the current maximum.
        holder.batteryView.setMaxRewardGold((int) homeMainUserDataBean.getRecharge_gold());
        holder.batteryView.setRewardSecondGold(homeMainUserDataBean.getRecharge_second());
        // Status 1001 takes the gold path and also decides whether the finger guide shows. Any
        // other nonzero status goes to updateBatteryUI, and 0 leaves the battery view as it
        // was.
        if (homeMainRechargeBean.getBatteryStatus() == 1001) {
            holder.batteryView.updateRechargeUI(homeMainRechargeBean.getRechargeGoldCount(), homeMainRechargeBean.getRechargeAddGold());
            if (homeMainRechargeBean.isFull()) {
                //显示指纹引导图
                showFingerGuide(holder);
            } else {
                //关闭指纹引导图
                stopFingerGuide(holder);
            }
        } else if (homeMainRechargeBean.getBatteryStatus() != 0) {
            holder.batteryView.updateBatteryUI(homeMainRechargeBean.getBatteryStatus());
        }
        // Shows a floating "+N" only when gold was added in this update. The value is truncated,
        // so 12.7 shows as "+12".
        if (homeMainRechargeBean.getRechargeAddGold() > 0) {
            holder.animGoldText.setText("+" + (int) homeMainRechargeBean.getRechargeAddGold());
            holder.goldAnimator.start();
        }
        LogUtils.d(TAG, "holder.mCoinCount = " + holder.coinCount + " data.getGold() = " + homeMainUserDataBean.getGold());
        // The text is only rewritten when the gold differs from the last bound value. coinCount
        // starts at Integer.MIN_VALUE, so the first bind always writes it.
        if (holder.coinCount != homeMainUserDataBean.getGold()) {
            holder.userGoldText.setText("" + homeMainUserDataBean.getGold());
        }
        // Stored even when unchanged, so the next bind compares against the value just shown.
        holder.coinCount = homeMainUserDataBean.getGold();

        // Each wall is bound on every bind, but only while its presenter exists and its AdUtils
        // switch is on.
        if (goldPresenter != null && AdUtils.isTaAdEnabled()) {
            goldPresenter.bindWall(holder.adWall, 0);
        }
        if (taskPresenter != null && AdUtils.isFoxWallEnabled()) {
            taskPresenter.bindWall(holder.foxWallView, 2);
        }

        // Residuetime is in seconds. The countdown's interval callback keeps it current, so a
        // rebind after scrolling resumes from the time left rather than the original value.
        int residueTime = homeMainRechargeBean.getData().getResiduetime();
        LogUtils.d(TAG, "onBindViewHolder  residueTime = " + residueTime);
        if (residueTime > 0) {//处于倒计时中
            // countDownTime is the saved time that onViewAttachedToWindow uses to restart the sqhb
            // countdown; it is cleared here whenever the limit countdown restarts.
            holder.countDownTime = 0L;
            holder.limitSignFinished = false;
            holder.limitTasksDone = false;
            // Seconds are turned into milliseconds for CountdownView, e.g. 90 becomes 90000.
            holder.countDownView.start(homeMainRechargeBean.getData().getResiduetime() * 1000);
        } else if (residueTime == 0) {//倒计时刚结束
            //直接去领取
            holder.limitSignFinished = true;
            holder.limitTasksDone = false;
        } else if (residueTime == -1) {//今日限时任务已全部完成
            holder.countDownTips.setText("稍后领取");
            holder.limitTasksDone = true;
        }

        // sqhbResiduetime has the same three cases for the lucky red packet: above 0 counts down,
        // 0 is ready (a tap on count_down_lay_1 claims limitSqhb), and -1 is done for today.
        int sqhbResidueTime = homeMainUserDataBean.getSqhbResiduetime();
        LogUtils.d(TAG, "onBindViewHolder  sqhbResidueTime = " + sqhbResidueTime);
        // The countdown digits show only while time remains; at 0 or -1 the background image or
        // tips text takes their place.
        holder.sqhbCountDownView.setVisibility(sqhbResidueTime > 0 ? View.VISIBLE : View.GONE);
        // Both flags are reset so a tap opens the countdown dialog with the remaining time.
        if (sqhbResidueTime > 0) {
            holder.countDownImage1.setBackgroundResource(R.drawable.home_icon_cdbg);
            holder.sqhbCountdownEnded = false;
            holder.luckyRedFinished = false;
            holder.sqhbCountDownView.start(sqhbResidueTime * 1000);
        } else if (sqhbResidueTime == 0) {
            holder.countDownImage1.setBackgroundResource(R.drawable.home_icon_shouqihblq);
            holder.sqhbCountdownEnded = true;
            holder.luckyRedFinished = false;
        } else if (sqhbResidueTime == -1) {
            holder.countDownTips1.setText("稍后领取");
            holder.luckyRedFinished = true;
        }
        // Only the first two tasks are used: index 0 goes to the top slot and index 1 to the
        // bottom slot, and any further entries are ignored.
        List<MainHeaderTaskBean> taskBeans = homeMainRechargeBean.getTaskBeanList();
        if (taskBeans == null || taskBeans.isEmpty()) {
            holder.leftTopTaskLayout.clearAnimation();
            holder.leftBottomTaskLayout.clearAnimation();
            holder.leftTopTaskLayout.setVisibility(View.GONE);
            holder.leftBottomTaskLayout.setVisibility(View.GONE);
        } else {
            // Both slots are hidden and their animations cleared before being refilled, so a list
            // that shrinks from two tasks to one leaves the bottom slot hidden.
            holder.leftTopTaskLayout.clearAnimation();
            holder.leftBottomTaskLayout.clearAnimation();
            holder.leftTopTaskLayout.setVisibility(View.GONE);
            holder.leftBottomTaskLayout.setVisibility(View.GONE);
            for (int i = 0; i < taskBeans.size(); i++) {
                MainHeaderTaskBean taskBean = taskBeans.get(i);
                if (i == 0) {
                    holder.leftTopTask = taskBean;
                    holder.leftTopTaskName.setText(taskBean.getName());
                    holder.leftTopTaskLayout.setVisibility(View.VISIBLE);
                    startShakeAnimation(holder, holder.leftTopTaskLayout);
                } else if (i == 1) {
                    holder.leftBottomTask = taskBean;
                    holder.leftBottomTaskName.setText(taskBean.getName());
                    holder.leftBottomTaskLayout.setVisibility(View.VISIBLE);
                    startShakeAnimation(holder, holder.leftBottomTaskLayout);
                }
            }
        }

        afterBind(holder);
    }

    /**
     * Null-safe wrapper that stops any view animation running on the view.
     */
    public final void clearViewAnimation(View view) {
        if (view == null) {
            return;
        }
        view.clearAnimation();
    }

    public final void afterBind(RechargeTopViewHolder holder) {

    }

    @NonNull
    @Override
    public RechargeTopViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                                                    @NonNull ViewGroup viewGroup) {
        LogUtils.d(TAG, "onCreateViewHolder  ");
        // Not attached to the parent here, because RecyclerView attaches the item view itself.
        View view = layoutInflater.inflate(R.layout.home_main_recharge_top_layout, viewGroup, false);
        return new RechargeTopViewHolder(view);
    }

    /**
     * 停止指纹引导图
     */
    public final void stopFingerGuide(RechargeTopViewHolder holder) {
        // Nothing changes unless the guide is shown or isAnimating() returns true (a detached view
        // pauses it). In that case the flag is reset so showFingerGuide can run again.
        LottieAnimationView fingerClickGuideIv = holder.batteryView.getFinger_click_guide_iv();
        if (fingerClickGuideIv != null) {
            if (holder.fingerGuideShown || fingerClickGuideIv.isAnimating()) {
                holder.fingerGuideShown = false;
                fingerClickGuideIv.cancelAnimation();
                fingerClickGuideIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Makes a task slot bob down 15 pixels and back, 500 ms each way, with no end. The animation
     * is built on first use and stored on the holder, so both task slots run the same Animation
     * instance. Any animation already on the view is cleared first.
     */
    public final void startShakeAnimation(RechargeTopViewHolder holder, View view) {
        if (view == null) {
            return;
        }
        if (holder == null) {
            return;
        }
        clearViewAnimation(view);
        if (holder.shakeAnimation == null) {
            holder.shakeAnimation = new TranslateAnimation(0f, 0f, 0f, 15f);
            holder.shakeAnimation.setDuration(500);
            holder.shakeAnimation.setRepeatMode(Animation.REVERSE);
            holder.shakeAnimation.setRepeatCount(Animation.INFINITE);
        }
        view.startAnimation(holder.shakeAnimation);
    }

    /**
     * 显示指纹引导图
     */
    public final void showFingerGuide(RechargeTopViewHolder holder) {
        // The flag keeps repeated binds from restarting the Lottie animation while it is already
        // showing; stopFingerGuide clears it.
        if (holder.fingerGuideShown) {
            return;
        }
        // BatteryView may not provide the Lottie view, in which case nothing is shown and the flag
        // stays false.
        LottieAnimationView fingerClickGuideIv = holder.batteryView.getFinger_click_guide_iv();
        if (fingerClickGuideIv != null) {
            holder.fingerGuideShown = true;
            fingerClickGuideIv.setRenderMode(RenderMode.AUTOMATIC);
            fingerClickGuideIv.setImageAssetsFolder("finger_click_guide");
            fingerClickGuideIv.setAnimation("finger_click_guide.json");
            // Loops with no end, so it runs until stopFingerGuide or the battery tap cancels it.
            fingerClickGuideIv.loop(true);
            fingerClickGuideIv.playAnimation();
            fingerClickGuideIv.setVisibility(View.VISIBLE);
        }
    }


    public static String getTag() {
        return TAG;
    }


    /**
     * One holder acts as the click listener for every tappable view, the end and interval listener
     * for the limit-sign countdown, the attach listener for the sqhb countdown and the report
     * callback for header tasks. The sqhb countdown's own end and interval callbacks are anonymous
     * classes.
     */
    public static class RechargeTopViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, RedPacketListener, CountdownView.OnCountdownEndListener,
            View.OnAttachStateChangeListener, CountdownView.OnCountdownIntervalListener {

        public final BatteryView batteryView;
        public TextView userGoldText;
        public ObjectAnimator goldAnimator;
        public android.view.animation.Animation shakeAnimation;
        public TextView withdrawText;
        public TextView animGoldText;
        public TextView helpText;

        public TextView countDownTips1;
        public ImageView countDownImage1;
        public RelativeLayout countDownLayout1;
        public CountdownView sqhbCountDownView;

        public TextView countDownTips;
        public ImageView countDownImage;
        public CountdownView countDownView;

        public ImageView dzpImage;
        public ImageView luckyRedImage;
        public FoxWallView adWall;
        public FoxWallView foxWallView;

        public RelativeLayout leftTopTaskLayout;
        public TextView leftTopTaskName;
        public RelativeLayout leftBottomTaskLayout;
        public TextView leftBottomTaskName;

        //限时签到是否可以领取
        public boolean limitSignFinished;
        //是否已经完成手气红包
        public boolean luckyRedFinished;
        //是否手气红包倒计时结束
        public boolean sqhbCountdownEnded;
        //是否已经完成限时任务
        public boolean limitTasksDone;
        //记录手气红包的倒计时
        public long countDownTime;
        /**
         * The beans currently shown in the two task slots, read by onClick. They are only replaced
         * when the bound list has an entry for that slot.
         */
        public MainHeaderTaskBean leftTopTask;
        public MainHeaderTaskBean leftBottomTask;
        /**
         * Created anew for each reported task click, with this holder as the callback for
         * onSuccess and onError.
         */
        public MainHeaderTaskPresenter adPresenter;
        //显示充值指纹引导图
        public boolean fingerGuideShown;
        public StringResultListener rechargeListener;

        /**
         * Starts below any balance, so the first bind rewrites the gold text.
         */
        public int coinCount = Integer.MIN_VALUE;
        public HomeMainUserInfo userInfo;

        public RechargeTopViewHolder(@NonNull View itemView) {
            super(itemView);
            RelativeLayout userInfoLay = itemView.findViewById(R.id.main_user_info_lay);
            leftTopTaskLayout = itemView.findViewById(R.id.task_lay_left_top);
            TextView leftTopTaskGold = itemView.findViewById(R.id.task_gold_left_top);
            leftTopTaskName = itemView.findViewById(R.id.task_name_left_top);

            leftBottomTaskLayout = itemView.findViewById(R.id.task_lay_left_bottom);
            TextView leftBottomTaskGold = itemView.findViewById(R.id.task_gold_left_bottom);
            leftBottomTaskName = itemView.findViewById(R.id.task_name_left_bottom);

            helpText = itemView.findViewById(R.id.helpTv);
            countDownLayout1 = itemView.findViewById(R.id.count_down_lay_1);
            countDownImage1 = itemView.findViewById(R.id.count_down_img_1);
            sqhbCountDownView = itemView.findViewById(R.id.count_down_view_1);
            countDownTips1 = itemView.findViewById(R.id.count_down_tips_1);

            countDownImage = itemView.findViewById(R.id.count_down_img);
            countDownView = itemView.findViewById(R.id.count_down_view);
            countDownTips = itemView.findViewById(R.id.count_down_tips);

            RelativeLayout countDownLay = itemView.findViewById(R.id.count_down_lay);

            dzpImage = itemView.findViewById(R.id.iv_dzp);
            luckyRedImage = itemView.findViewById(R.id.luckyRedIv);

            StatusBarHeightView topBarLay = itemView.findViewById(R.id.top_bar_lay);
            withdrawText = itemView.findViewById(R.id.withdrawTv);
            userGoldText = itemView.findViewById(R.id.userGoldTv);
            adWall = itemView.findViewById(R.id.ta_ad);
            animGoldText = itemView.findViewById(R.id.animGoldTv);
            batteryView = itemView.findViewById(R.id.battery_view);
            foxWallView = itemView.findViewById(R.id.foxWallView);

            // getRewardGoldLay may return null, in which case the battery reward area has no click
            // handling.
            View batteryBgLay = batteryView.getRewardGoldLay();
            if (batteryBgLay != null) {
                batteryBgLay.setOnClickListener(this);
            }
            helpText.setOnClickListener(this);
            withdrawText.setOnClickListener(this);
            dzpImage.setOnClickListener(this);
            luckyRedImage.setOnClickListener(this);
            countDownLayout1.setOnClickListener(this);
            countDownImage.setOnClickListener(this);
            countDownView.setOnCountdownEndListener(this);
            // Ticks every second so the bean's residuetime follows the countdown.
            countDownView.setOnCountdownIntervalListener(1000L, this);

            leftTopTaskLayout.setOnClickListener(this);
            leftBottomTaskLayout.setOnClickListener(this);

            // Saves the sqhb countdown's remaining time when its view leaves the window and
            // restarts from it on return.
            sqhbCountDownView.addOnAttachStateChangeListener(this);
            sqhbCountDownView.setOnCountdownIntervalListener(1000L, new CountdownView.OnCountdownIntervalListener() {
                @Override
                public void onInterval(CountdownView cv, long remainTime) {
                    if (userInfo != null && userInfo.getData() != null) {
                        // The long is cast to int before dividing, so milliseconds become whole
                        // seconds truncated toward zero: 65999 gives 65.
                        userInfo.getData().setSqhbResiduetime((int) remainTime / 1000);
                    }
                    LogUtils.d(TAG, "mLuckCountDownView onInterval  SqhbResiduetime = " + remainTime);
                }
            });
            sqhbCountDownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    if (cv == null) {
                        return;
                    }
                    if (sqhbCountDownView != null && countDownTips1 != null) {
                        long remainTime = cv.getRemainTime();
                        LogUtils.d(TAG, "mLuckCountDownView end RemainTime = " + remainTime);
                        // The digits are hidden and the claimable image shown, matching what a
                        // bind with sqhbResiduetime 0 sets up. The bean's seconds are left to the
                        // interval callback.
                        sqhbCountDownView.setVisibility(View.GONE);
                        countDownImage1.setBackgroundResource(R.drawable.home_icon_shouqihblq);

                        sqhbCountdownEnded = true;
                        luckyRedFinished = false;
                    }
                }
            });

            // Called only here, so the animator gets a single show/hide listener.
            setupGoldAnimator();
        }

        /**
         * Returns true for the seven guide task types whose click is reported to the server before
         * the jump; any other type, including null, returns false.
         */
        public final boolean isAddGoldTask(String type) {
            boolean isAddGold = false;
            if ("index_guideXcx".equals(type) || "index_guideSign".equals(type) || "index_guideXyx".equals(type) ||
                    "index_guideLottery".equals(type) || "index_guideFlop".equals(type) || "index_guideIdionsPuzzle".equals(type) ||
                    "index_guideRecharge".equals(type)) {
                isAddGold = true;
            }
            LogUtils.d(TAG, "taskType = " + type + " isAddGold = " + isAddGold);
            return isAddGold;
        }

        /**
         * The actual dispatch runs 50 ms later through ThreadUtils, and only if
         * AdUtils.isJumpAllowed is true at that moment. Every branch that needs a context returns
         * early when it is null.
         */
        public final void jumpToTask(final Context context, final MainHeaderTaskBean taskBean, final int position) {

            LogUtils.d(TAG, "start jump --------------------- ");

            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    if (userGoldText != null && AdUtils.isJumpAllowed()) {
                        LogUtils.d(TAG, "start run mCoinCount = " + coinCount);
                        if ("index_adPop".equals(taskBean.getTask())) {
                            // Adtype "1" posts the JL_DIALOG variant with the task's gold and task
                            // id; any other adtype posts a TT_DIALOG event without them.
                            if ("1".equals(taskBean.getAdtype())) {
                                ShowAdDialogEvent adEvent = new ShowAdDialogEvent(true, ShowAdDialogEvent.JL_DIALOG);
                                adEvent.setGold(taskBean.getAdGold());
                                adEvent.setTaskId(taskBean.getAdTaskid());
                                EventBus.getDefault().post(adEvent);
                            } else {
                                EventBus.getDefault().post(new ShowAdDialogEvent(true, ShowAdDialogEvent.TT_DIALOG));
                            }
                            LogUtils.d(TAG, "打开弹框  ");
                        } else if ("index_guideSign".equals(taskBean.getTask())) {
                            if (context == null) {
                                return;
                            }
                            DispatchActivity.start(context, "index_guideSign", "");
                            LogUtils.d(TAG, "打开签到界面  ");
                        } else if ("index_guideLottery".equals(taskBean.getTask())) {
                            if (context == null) {
                                return;
                            }
                            Intent intent = new Intent(context, CircleLotteryActivity.class);
                            context.startActivity(intent);
                            LogUtils.d(TAG, "打开大转盘  ");
                        } else if ("index_guideFlop".equals(taskBean.getTask())) {
                            if (context == null) {
                                return;
                            }
                            Intent intent = new Intent(context, LuckyFlopActivity.class);
                            context.startActivity(intent);
                            LogUtils.d(TAG, "打开幸运翻牌  ");
                        } else if ("index_guideIdionsPuzzle".equals(taskBean.getTask())) {
                            if (context == null) {
                                return;
                            }
                            EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE));
                            LogUtils.d(TAG, "打开猜成语 ");
                        } else if ("index_guideRecharge".equals(taskBean.getTask())) {
                            if (context == null) {
                                return;
                            }
                        } else {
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
                            // The context is cast to Activity, so this branch needs a holder whose
                            // item view was inflated with an Activity context.
                            RewardVideoPresenter rewardVideoPresenter = RewardVideoPresenter.getInstance((Activity) context);
                            rewardVideoPresenter.setTaskInfo(position, taskBean.getTaskid(), "");
                            rewardVideoPresenter.setListener(null);
                            rewardVideoPresenter.showRewardVideo(3000, (Activity) context);
                        }
                    }
                }
            }, 50L);
        }

        @Override
        public void onInterval(CountdownView cv, long remainTime) {
            if (userInfo != null && userInfo.getData() != null) {
                userInfo.getData().setResiduetime((int) remainTime / 1000);
            }
            LogUtils.d(TAG, "CountDown onInterval  remainTime = " + remainTime);
        }

        /**
         * Needs a context, a bean and a non-empty task type. The report for add-gold types and the
         * jump are started independently, so the jump does not wait for the report to succeed.
         */
        public final void handleTaskClick(View v, Context context, MainHeaderTaskBean bean, int position) {
            if (context != null && bean != null && !TextUtils.isEmpty(bean.getTask())) {
                if (isAddGoldTask(bean.getTask())) {
                    adPresenter = new MainHeaderTaskPresenter(context, this);
                    adPresenter.reportTask(bean);
                }
                jumpToTask(context, bean, position);
            }
        }

        @Override
        public void onError(String errMsg) {
            LogUtils.d(TAG, "errMsg = " + errMsg);
        }

        @Override
        public void onSuccess(int gold, String title) {
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new GetTaskListEvent());
                }
            }, 500L);
            LogUtils.d(TAG, "msg = " + title + " gold = " + gold);
        }

        @Override
        public void onClick(View v) {
            //防止连续点击
            if (!AdUtils.canClick()) {
                return;
            }
            // View ids are matched one by one. Every branch uses this context, which comes from
            // the item view rather than the binder's field.
            Context context = itemView.getContext();
            if (context == null) {
                return;
            }
            int i = v.getId();
            if (i == R.id.battery_bg_lay) {
                if (rechargeListener != null) {
                    // Only a count of 1 or more is handed to the listener. After that the finger
                    // guide is closed with the same checks as stopFingerGuide, so it is not shown
                    // over an emptied battery.
                    if (batteryView != null && batteryView.getRechargeRewardGoldCount() >= 1) {
                        rechargeListener.onResult("" + batteryView.getRechargeRewardGoldCount());
                        LottieAnimationView fingerClickGuideIv = batteryView.getFinger_click_guide_iv();
                        if (fingerClickGuideIv != null) {
                            if (fingerGuideShown || fingerClickGuideIv.isAnimating()) {
                                fingerGuideShown = false;
                                fingerClickGuideIv.cancelAnimation();
                                fingerClickGuideIv.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // Logged on every tap of the reward area, whether or not any gold was handed on.
                StatisticsUtils.getInstance().onEvent(context, "count_click_cdq");
            } else if (i == R.id.iv_dzp) {
                EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE));
                ((Activity) context).finish();
            } else if (i == R.id.withdrawTv) {
                //提现
                context.startActivity(new Intent(context, AtmWithDrawActivity.class));
            } else if (i == R.id.task_lay_left_top) {
                // A limitSignVideo task goes straight to the GoldEvent path that the countdown
                // button uses; any other task goes through handleTaskClick.
                if (leftTopTask != null && "limitSignVideo".equals(leftTopTask.getTask())) {
                    EventBus.getDefault().post(new GoldEvent(true, "limitSignVideo", GoldEvent.POSITION_HOME, ""));
                } else {
                    handleTaskClick(v, context, leftTopTask, GoldEvent.POSITION_HOME_HEADER_TASK_LEFT_TOP);
                }
                // The slot is hidden after any tap, including one handleTaskClick ignores; it
                // comes back only on a bind whose task list fills it again.
                leftTopTaskLayout.clearAnimation();
                leftTopTaskLayout.setVisibility(View.GONE);
            } else if (i == R.id.task_lay_left_bottom) {
                if (leftBottomTask != null && "limitSignVideo".equals(leftBottomTask.getTask())) {
                    EventBus.getDefault().post(new GoldEvent(true, "limitSignVideo", GoldEvent.POSITION_HOME, ""));
                } else {
                    handleTaskClick(v, context, leftBottomTask, GoldEvent.POSITION_HOME_HEADER_TASK_LEFT_BOTTOM);
                }
                leftBottomTaskLayout.clearAnimation();
                leftBottomTaskLayout.setVisibility(View.GONE);
            } else if (i == R.id.count_down_img) {
                //限时签到倒计时按钮
                if (limitTasksDone) {
                    ToastUtils.showToast("今日限时任务已全部完成，请明天再来");
                    return;
                }
                // Ready state claims the reward at once. Otherwise the dialog receives the live
                // remaining milliseconds read from the countdown view, not the bean's stored
                // seconds.
                if (limitSignFinished) {
                    EventBus.getDefault().post(new GoldEvent(true, "limitSignVideo", GoldEvent.POSITION_HOME, ""));
                } else {
                    long remainTime = countDownView.getRemainTime();
                    EventBus.getDefault().post(new ShowCountDownDialogEvent(true, remainTime, "limitSignVideo"));
                }
            } else if (i == R.id.helpTv) {
                EventBus.getDefault().post(new HelpEvent(1));
            } else if (i == R.id.luckyRedIv) {
                context.startActivity(new Intent(context, LuckyRedActivity.class));
            } else if (i == R.id.count_down_lay_1) {
                // Same order as the limit button: the done state wins, then the ready state posts
                // limitSqhb, otherwise the dialog gets the sqhb countdown's remaining
                // milliseconds.
                if (luckyRedFinished) {
                    ToastUtils.showToast("今日手气红包领取完毕，请明天再来");
                    return;
                }
                if (sqhbCountdownEnded) {
                    EventBus.getDefault().post(new GoldEvent(true, "limitSqhb", GoldEvent.POSITION_HOME, ""));
                } else {
                    long remainTime = sqhbCountDownView.getRemainTime();
                    EventBus.getDefault().post(new ShowCountDownDialogEvent(true, remainTime, "limitSqhb"));
                }
            }
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            // A saved time of 0 means either nothing was saved or the limit countdown was just
            // restarted, and the sqhb view is then left as the last bind set it.
            if (sqhbCountDownView != null && countDownTime > 0) {
                sqhbCountDownView.start(countDownTime);
            }
            LogUtils.d(TAG, "CountDown onViewAttachedToWindow  CountDownTime = " + countDownTime);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (sqhbCountDownView != null) {
                // Captures the remaining milliseconds so onViewAttachedToWindow can restart the
                // countdown from the same point.
                countDownTime = sqhbCountDownView.getRemainTime();
            }
            LogUtils.d(TAG, "CountDown onViewDetachedFromWindow  CountDownTime = " + countDownTime);
        }

        public final void setupGoldAnimator() {
            if (goldAnimator == null) {
                // Moves the "+N" text up 60 pixels over 600 ms at a constant speed.
                goldAnimator = ObjectAnimator.ofFloat(animGoldText, "translationY", 0f, -60f);
                goldAnimator.setDuration(600);
                goldAnimator.setInterpolator(new LinearInterpolator());
            }
            goldAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animGoldText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // INVISIBLE rather than GONE, so hiding the text does not change the layout
                    // around it.
                    animGoldText.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        /**
         * End callback of the limit-sign countdown. It puts the holder and bean into the same
         * ready state as a bind with residuetime 0, then posts the limitSignVideo GoldEvent
         * itself, as a tap in that state would.
         */
        @Override
        public void onEnd(CountdownView cv) {
            if (countDownView == null) {
                return;
            }
            if (countDownTips == null) {
                return;
            }
            if (cv == null) {
                return;
            }
            long remainTime = cv.getRemainTime();
            LogUtils.d(TAG, "CountdownView end RemainTime = " + remainTime);
            countDownTime = 0L;
            if (userInfo != null) {
                // getData is not null-checked here; it relies on bind setting userInfo only after
                // that check passes.
                userInfo.getData().setResiduetime(0);
            }
            limitSignFinished = true;
            limitTasksDone = false;
            LogUtils.d(TAG, "CountdownView end ----- ");
            EventBus.getDefault().post(new GoldEvent(true, "limitSignVideo", GoldEvent.POSITION_HOME, ""));
        }
    }

}
