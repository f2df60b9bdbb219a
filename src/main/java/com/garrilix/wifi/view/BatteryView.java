/*
 * Renders a battery panel: it reads the device battery level and charging state, then fills in the
 * charging texts, a reward-coin counter and a segmented PowerView. init restores the stored
 * pending reward from Hawk and draws the idle state. Callers then supply the per-second rate and
 * the cap through the setters and refresh with updateRechargeUI or updateBatteryUI. Both refresh
 * methods read the shared fields rechargeRewardGoldCount, rewardSecondGold and maxRewardGold. The
 * time texts come from fixed per-percent rates in the two remaining-time methods.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.wifi.R;
import com.garrilix.wifi.listener.RechargeFinishListener;
import com.garrilix.wifi.utils.BatteryUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.orhanobut.hawk.Hawk;
import com.robinhood.ticker.TickerView;

public class BatteryView extends LinearLayout {
    public View rootView;
    public Context context;
    public RelativeLayout rewardGoldLay,batteryTimeTipsLay;
    public RotateAnimation rotateAnimation;
    public LottieAnimationView fingerClickGuideIv;
    /**
     * Whenever a refresh finds the device charging, this is set to 2. Otherwise it holds whatever
     * value was last passed to updateBatteryUI or setBatteryStatus.
     */
    public int batteryStatus;//电池状态
    /**
     * rechargeRewardGoldCount is the pending reward that drives the counter text, the pool-full
     * checks and the PowerView fill ratio.
     */
    public double rewardSecondGold,rechargeRewardGoldCount;//获得每秒的金币数量,充电获得的奖励金额
    public int maxRewardGold;//每次充电最大奖励金币数量
    public TextView rechargeStatusTv,batteryChangeTips,batteryChangeTimeTips,endHintView;//充电状态
    public TickerView addGoldTv; //增加的金额
    public View goldLay;
    public PowerView powerView;
    public void setRechargeFinishListener(RechargeFinishListener listener) {
    }

    public LottieAnimationView getFinger_click_guide_iv() {
        return fingerClickGuideIv;
    }

    public void setBatteryStatus(int batteryStatus) {
        this.batteryStatus = batteryStatus;
    }


    public RelativeLayout getBatteryTimeTipsLay() {
        return batteryTimeTipsLay;
    }

    public void setMaxRewardGold(int maxRewardGold) {
        this.maxRewardGold = maxRewardGold;
    }

    /**
     * The cast truncates toward zero, so 12.9 pending coins reads as 12.
     */
    public int getRechargeRewardGoldCount() {
        return (int)rechargeRewardGoldCount;
    }

    public void setRewardSecondGold(double rewardSecondGold) {
        this.rewardSecondGold = rewardSecondGold;

    }


    public View getRewardGoldLay() {
        return rewardGoldLay;
    }

    /**
     * Only the first argument reaches the ticker, truncated to an int. gold is only logged. With
     * maxRewardGold 0, the logged ratio is NaN or Infinity rather than an exception, because the
     * division is done in double.
     */
    public void setAddGold(double rechargeRewardGoldCount,double gold) {

        if (addGoldTv != null){
            addGoldTv.setText(""+(int)rechargeRewardGoldCount);

        }
        LogUtils.d("BatteryView","setAddGold maxRewardGold = "+maxRewardGold+",rechargeRewardGoldCount = "+rechargeRewardGoldCount+",gold = "+gold+"--"+rechargeRewardGoldCount/maxRewardGold);
    }

    public BatteryView(Context context) {
        super(context);
        this.init(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    /**
     * With a null context, every view field stays null, and the null guards in the update methods
     * then make them return without doing anything.
     */
    public final void init(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.battery_view_layout, this, true);
        if (null == rootView) {
            return;
        }
        rewardGoldLay = rootView.findViewById(R.id.battery_bg_lay);
        batteryTimeTipsLay = rootView.findViewById(R.id.battery_time_tips_lay);
        batteryChangeTips = rootView.findViewById(R.id.battery_change_tips);
        rechargeStatusTv = rootView.findViewById(R.id.rechargeStatusTv);
        batteryChangeTimeTips = rootView.findViewById(R.id.battery_change_time_tips);
        addGoldTv = rootView.findViewById(R.id.add_gold_tv);
        fingerClickGuideIv = rootView.findViewById(R.id.finger_click_guide_iv);
        powerView = rootView.findViewById(R.id.powerView);
        endHintView = rootView.findViewById(R.id.endHintTv);
        goldLay = rootView.findViewById(R.id.goldLay);
        // One full turn about the view's own centre every 800 ms, at constant speed, repeated
        // without end.
        rotateAnimation = new RotateAnimation(0f,360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(800);//设置动画持续周期
        rotateAnimation.setRepeatCount(-1);//设置重复次数
        rotateAnimation.setFillAfter(true);//动画执行完后是否停留在执行完的状态
        rotateAnimation.setStartOffset(10);//执行前的等待时间
        // Restores the persisted pending reward. The constructor runs before any setter, so the
        // first updateBatteryUI below sees maxRewardGold and rewardSecondGold as 0. The reward row
        // therefore shows only if a stored reward above 0 exists.
        rechargeRewardGoldCount = Hawk.get("KEY_POWER_REWARD_GOLD",0.0);
        setAddGold(rechargeRewardGoldCount,0);
        updateBatteryUI(0);
    }
    public void updateRechargeUI(double rechargeRewardGoldCount1, double gold){
        // The field is assigned before the null guard, so the new value is kept even when the
        // method returns early.
        rechargeRewardGoldCount = rechargeRewardGoldCount1;
        if (context == null || batteryChangeTimeTips == null || batteryChangeTips == null || rechargeStatusTv == null || powerView == null){
            return;
        }
        int level = BatteryUtils.getBatteryLevel(context);
        boolean isCharging = BatteryUtils.isCharging(context);
        if (isCharging){
            // The pool counts as full only when the pending reward is nonzero and at least the
            // cap. With a cap of 0 and no reward, the check fails and charging animates instead.
            if (rechargeRewardGoldCount != 0 && rechargeRewardGoldCount >= maxRewardGold){
                powerView.setFull();
            }else {
                powerView.startCharging();
            }
            batteryStatus = 2;
            String chargeTime = getChargingRemainingTime();
            if (rechargeRewardGoldCount != 0 && rechargeRewardGoldCount >= maxRewardGold){
                batteryChangeTimeTips.setText("电量金币池已满");
            }else if (level >= 100){//充电完成
                String useTime = getUsedRemainingTime();
                batteryChangeTimeTips.setText("可用"+useTime);
            }else {
                batteryChangeTimeTips.setText("充满电还需"+chargeTime);
            }
            // At level 100 or above the text says charging is complete, from 95 to 99 it reports
            // trickle charging, and below 95 fast charging. For example, level 96 gives the
            // trickle text.
            if (level >= 100){//充电完成
                batteryChangeTips.setText("充电已完成");
            }else if (level >= 95){
                batteryChangeTips.setText("正在涓流充电："+ level + "%");
            }else {
                batteryChangeTips.setText("正在快速充电："+ level + "%");
            }
            // The reward row appears when both the rate and the cap are nonzero, or when coins are
            // pending. With coins pending the text asks the user to tap the battery; otherwise it
            // asks them to plug in. Failing both, the HTML end hint replaces the row.
            if (!(rewardSecondGold == 0 || maxRewardGold == 0) || rechargeRewardGoldCount > 0){
                if (rechargeRewardGoldCount > 0) {
                    rechargeStatusTv.setVisibility(View.VISIBLE);
                    goldLay.setVisibility(View.VISIBLE);
                    endHintView.setVisibility(View.GONE);
                    rechargeStatusTv.setText("点击电池领取金币");
                }else {
                    rechargeStatusTv.setVisibility(View.VISIBLE);
                    goldLay.setVisibility(View.VISIBLE);
                    endHintView.setVisibility(View.GONE);
                    rechargeStatusTv.setText("插入充电线赚金币");
                }
            }else {
                rechargeStatusTv.setVisibility(GONE);
                goldLay.setVisibility(GONE);
                endHintView.setVisibility(VISIBLE);
                endHintView.setText(Html.fromHtml(context.getString(R.string.powerEndHint)));
            }
        }else {
            // When not charging, this delegates to updateBatteryUI, which also resets
            // batteryStatus to 0.
            updateBatteryUI(0);
        }

        setAddGold(rechargeRewardGoldCount,gold);
    }

    /**
     * The argument is stored, but it is replaced by 2 whenever charging is detected.
     */
    public void updateBatteryUI(int BatteryStatus) {
        if(context == null || batteryChangeTips == null || powerView == null || rechargeStatusTv == null || batteryChangeTimeTips == null || endHintView == null || goldLay == null) {
            return;
        }

        this.batteryStatus = BatteryStatus;
        int level = BatteryUtils.getBatteryLevel(context);
        LogUtils.d("BatteryView","updateBatteryUI  level = "+level+" BatteryStatus = "+batteryStatus);
        boolean isCharging = BatteryUtils.isCharging(context);
        if (isCharging) {
            batteryStatus = 2;
            String chargeTime = getChargingRemainingTime();
            if (rechargeRewardGoldCount != 0 && rechargeRewardGoldCount >= maxRewardGold){
                batteryChangeTimeTips.setText("电量金币池已满");
            }else if (level >= 100){//充电完成
                String useTime = getUsedRemainingTime();
                batteryChangeTimeTips.setText("可用"+useTime);
            }else {
                batteryChangeTimeTips.setText("充满电还需"+chargeTime);
            }

            if (level >= 100){//充电完成
                batteryChangeTips.setText("充电已完成");
            }else if (level >= 95){
                batteryChangeTips.setText("正在涓流充电："+ level + "%");
            }else {
                batteryChangeTips.setText("正在快速充电："+ level + "%");
            }

            endHintView.setVisibility(View.GONE);
            // Unlike updateRechargeUI, when the condition holds but no coins are pending,
            // rechargeStatusTv and goldLay keep their previous text and visibility.
            if (!(rewardSecondGold == 0 || maxRewardGold == 0) || rechargeRewardGoldCount > 0){
                if (rechargeRewardGoldCount > 0) {
                    rechargeStatusTv.setText("点击电池领取金币");
                    rechargeStatusTv.setVisibility(View.VISIBLE);
                    goldLay.setVisibility(View.VISIBLE);
                }
            }else {
                rechargeStatusTv.setVisibility(GONE);
                goldLay.setVisibility(GONE);
                endHintView.setVisibility(VISIBLE);
                endHintView.setText(Html.fromHtml(context.getString(R.string.powerEndHint)));
            }
        } else {
            String useTime = getUsedRemainingTime();
            if (!(rewardSecondGold == 0 || maxRewardGold == 0) || rechargeRewardGoldCount > 0){
                // Off the charger, a full pool swaps the time text for the pool-full message and
                // asks for a tap. Otherwise the estimated usable time is shown with the plug-in
                // prompt.
                if (rechargeRewardGoldCount != 0 && rechargeRewardGoldCount >= maxRewardGold){
                    rechargeStatusTv.setVisibility(View.VISIBLE);
                    goldLay.setVisibility(View.VISIBLE);
                    endHintView.setVisibility(View.GONE);
                    batteryChangeTimeTips.setText("电量金币池已满");
                    rechargeStatusTv.setText("点击电池领取金币");
                }else {
                    rechargeStatusTv.setVisibility(View.VISIBLE);
                    goldLay.setVisibility(View.VISIBLE);
                    endHintView.setVisibility(View.GONE);
                    batteryChangeTimeTips.setText("可用"+useTime);
                    rechargeStatusTv.setText("插入充电线赚金币");
                }
            }else {
                rechargeStatusTv.setVisibility(GONE);
                goldLay.setVisibility(GONE);
                endHintView.setVisibility(VISIBLE);
                endHintView.setText(Html.fromHtml(context.getString(R.string.powerEndHint)));
                batteryChangeTimeTips.setText("可用"+useTime);
            }

            // The displayed level is clamped to the range 1 to 100, so a reading of 0 shows 1%.
            if (level >= 100) {
                batteryChangeTips.setText("当前手机电量：100%");
            } else {
                if (level <= 0){
                    level = 1;
                }
                batteryChangeTips.setText("当前手机电量：" + level + "%");
            }

            powerView.stopCharging();

            // The fill is chosen by fifths of the cap. For example, 50 pending with a cap of 100
            // gives 0.5, which maps to setProgress(2). With a cap of 0, a positive reward gives
            // Infinity and setFull, while zero reward gives NaN, which fails every comparison and
            // falls to setProgress(0).
            if (rechargeRewardGoldCount / maxRewardGold >= 1){
                powerView.setFull();
            }else if (rechargeRewardGoldCount / maxRewardGold >= 0.8){
                powerView.setProgress(4);
            }else if (rechargeRewardGoldCount / maxRewardGold >= 0.6){
                powerView.setProgress(3);
            }else if (rechargeRewardGoldCount / maxRewardGold >= 0.4){
                powerView.setProgress(2);
            }else if (rechargeRewardGoldCount / maxRewardGold >= 0.2){
                powerView.setProgress(1);
            }else {
                powerView.setProgress(0);
            }
        }

        // The charging animation or full state is applied last, after all texts are set, and only
        // in the charging case.
        if (isCharging){
            if (rechargeRewardGoldCount != 0 && rechargeRewardGoldCount >= maxRewardGold){
                powerView.setFull();
            }else {
                powerView.startCharging();
            }
        }

    }

    /**
     * 预估使用过程中的剩余可用时间
     */
    public final String getUsedRemainingTime(){
        StringBuilder remainingTimeSb = new StringBuilder();
        // With no context, the method returns zero minutes without reading the battery.
        if(null == context) {
            return remainingTimeSb.append(0).append("分钟").toString();
        }

        int level = BatteryUtils.getBatteryLevel(context);
        // Assumes 12.2 minutes of use per percent. Level 50 gives 610, so hour is 10 and min is
        // 10. The int cast binds before %, so fractional minutes are dropped. Level 0 returns an
        // empty string because both parts are skipped.
        double currentLevelTime = 12.2 * level;
        int hour = (int) (Math.floor(currentLevelTime / 60));
        int min = (int) currentLevelTime % 60;
        if (hour > 0){
            remainingTimeSb.append(hour).append("小时");
        }
        if (min > 0){
            remainingTimeSb.append(min).append("分钟");
        }
        LogUtils.d("BatteryView","UsedRemainingTime  leftBattery = "+level+" BatteryStatus = "+ batteryStatus);
        return remainingTimeSb.toString();
    }


    /**
     * 预估充电过程中的剩余耗时
     */
    public final String getChargingRemainingTime(){
        StringBuilder remainingTimeSb = new StringBuilder();
        if(null == context) {
            return remainingTimeSb.append(0).append("分钟").toString();
        }
        // Assumes 1.5 minutes per missing percent. With 40 missing, the result is 60 minutes,
        // which gives hour 1, min 0 and just the hour text. At the maximum level the string is
        // empty.
        int leftBattery = BatteryUtils.getMaxBatteryLevel(context) - BatteryUtils.getBatteryLevel(context);
        double currentLevelTime = 1.5 * leftBattery;
        int hour = (int) (Math.floor(currentLevelTime / 60));
        int min = (int) currentLevelTime % 60;
        if (hour > 0){
            remainingTimeSb.append(hour).append("小时");
        }
        if (min > 0){
            remainingTimeSb.append(min).append("分钟");
        }
        LogUtils.d("BatteryView","ChangingRemainingTime  leftBattery = "+leftBattery+" BatteryStatus = "+ batteryStatus);
        return remainingTimeSb.toString();
    }


}
