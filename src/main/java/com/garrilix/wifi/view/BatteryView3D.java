/*
 * Shows the device battery state as a card and ties it to a daily charging gold reward. On
 * construction, init inflates the layout, looks up the child views, loads the saved gold total and
 * clears it when the stored-date check fails. It then renders once through updateBatteryUI. Later
 * calls to updateBatteryUI re-read the level and charging flag from BatteryUtils and switch texts,
 * icons, backgrounds and click handlers between the charging, unplugged and full states. The gold
 * total is a static field, so every instance reads and changes one value. Clicks on the charge
 * button hand that total to the registered FlowExchangeListener.
 */
package com.garrilix.wifi.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.listener.FlowExchangeListener;
import com.garrilix.wifi.listener.RechargeFinishListener;
import com.garrilix.wifi.utils.BatteryUtils;
import com.garrilix.wifi.utils.DateUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.orhanobut.hawk.Hawk;
import com.robinhood.ticker.TickerView;

public class BatteryView3D extends LinearLayout implements View.OnClickListener {
    public View rootView;
    public TextView batteryTipsText;
    public LinearLayout timeLayout, chargeLayout, addGoldLayout;
    /**
     * Last status passed to updateBatteryUI or setBatteryStatus. It is overwritten with
     * BatteryManager.BATTERY_STATUS_CHARGING whenever BatteryUtils reports charging; otherwise it
     * is only written to log lines.
     */
    public int batteryStatus;
    public TextView addGoldPreText;
    /**
     * Gold earned today. Because it is static, all instances share it. init reloads it from Hawk,
     * so constructing another view replaces the in-memory value with the saved one. setAddGold
     * changes it without saving; only resetAddGold writes it back.
     */
    public static double goldAmount;
    public TextView percentageText;
    public ImageView batteryAnimView, addAnimationView;
    public TickerView addGoldTicker;
    public Context context;
    public TextView hourText, minuteText;
    public TextView changeTips, noChangingTips;
    public TextView changeTips3d;
    public TextView rewardFinishTips;
    public FlowExchangeListener listener;
    public ImageView chargeIcon;
    public TextView chargeText;


    public void setRechargeFinishListener(RechargeFinishListener listener) {

    }

    public ImageView getAddGoldAnimation() {
        return addAnimationView;
    }


    public LinearLayout getBatteryTipsLay() {
        return chargeLayout;
    }

    public BatteryView3D(Context context) {
        super(context);
        init(context);
    }


    public BatteryView3D(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BatteryView3D(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RotateAnimation rotateAnimation;


    public final void init(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.battery_view_3d_layout, this, true);
        if (rootView == null) {
            return;
        }
        // The default of 0 covers a first run, when nothing has been stored under this key.
        goldAmount = Hawk.get("KEY_SAVE_GOLD_NEW", 0d);

        batteryAnimView = rootView.findViewById(R.id.battery_view_anim);
        ImageView batteryIv = rootView.findViewById(R.id.battery_view_bottom);

        chargeLayout = rootView.findViewById(R.id.chargeLay);
        RelativeLayout batteryTipsLay = rootView.findViewById(R.id.battery_time_tips_lay);
        batteryTipsText = rootView.findViewById(R.id.battery_tips);

        timeLayout = rootView.findViewById(R.id.battery_time_lay);
        addAnimationView = rootView.findViewById(R.id.add_animation_view);
        addGoldTicker = rootView.findViewById(R.id.add_gold_tv);
        addGoldPreText = rootView.findViewById(R.id.add_gold_pre_tv);

        rewardFinishTips = rootView.findViewById(R.id.battery_reward_finish_tips);

        addGoldLayout = rootView.findViewById(R.id.add_gold_lay);
        changeTips = rootView.findViewById(R.id.battery_change_tips);
        noChangingTips = rootView.findViewById(R.id.battery_no_changing_tips);
        changeTips3d = rootView.findViewById(R.id.battery_change_tips_3d_tv);
        percentageText = rootView.findViewById(R.id.battery_percentage_3d_tv);
        hourText = rootView.findViewById(R.id.battery_hour_num);
        minuteText = rootView.findViewById(R.id.battery_m_num);
        chargeIcon = rootView.findViewById(R.id.chargeIconIv);
        ImageView chargeImg = rootView.findViewById(R.id.chargeCircleIv);
        chargeText = rootView.findViewById(R.id.chargeTextTv);

        rewardFinishTips.setVisibility(GONE);

        rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(800);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        // 动画的开始时间  
        rotateAnimation.setStartOffset(10);
        // Adds nothing, but renders the loaded total on the ticker as "+" plus the formatted
        // amount and hides the finish tip, so the ticker shows the saved total from the start.
        setAddGold(0);

        // 记录的日期不是今天时清空累计金币
        if (!DateUtils.isSameDay(10)) {
            resetAddGold();
            Hawk.put("KEY_ADD_GOLD_DATE", DateUtils.getCurrentDate());
        }

        // The status passed here is replaced whenever the device is charging and is otherwise only
        // logged, because updateBatteryUI queries the charging state itself.
        updateBatteryUI(0);
    }

    @SuppressLint({"NewApi", "SetTextI18N"})
    public void updateBatteryUI(int BatteryStatus) {
        if (context == null) {
            return;
        }
        if (changeTips == null || percentageText == null || timeLayout == null || batteryTipsText == null) {
            return;
        }

        this.batteryStatus = BatteryStatus;

        int level = BatteryUtils.getBatteryLevel(context);
        LogUtils.d("BatteryView", "updateBatteryUI " + " level = " + level + " BatteryStatus = " + batteryStatus);

        boolean isCharging = BatteryUtils.isCharging(context);
        if (isCharging) {
            startBatteryAnim(0);
            this.batteryStatus = BatteryManager.BATTERY_STATUS_CHARGING;
            refreshChargingTime();//刷新充电剩余时间
            //展示充电状态

            chargeIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_icon_jinbi));
            noChangingTips.setVisibility(GONE);

            // With rewardFinishEnabled, a zero total while charging counts as today's reward
            // already claimed, so the gold row and finish tip are hidden. A positive total shows
            // the earned caption, the gold row and the finish tip.
            if (rewardFinishEnabled) {
                if (goldAmount == 0) {
                    addGoldPreText.setText("充电赚钱中");
                    rewardFinishTips.setVisibility(GONE);
                    addGoldLayout.setVisibility(GONE);
                } else {
                    addGoldPreText.setText("充电已赚");
                    rewardFinishTips.setVisibility(VISIBLE);
                    addGoldLayout.setVisibility(VISIBLE);
                }
            } else {
                addGoldPreText.setText("充电赚钱中");
                addGoldLayout.setVisibility(VISIBLE);
                rewardFinishTips.setVisibility(GONE);
            }


            chargeText.setOnClickListener(this);
            chargeLayout.setOnClickListener(this);
            // finished is true only for a full battery with nothing left to claim. For example,
            // level 100 with goldAmount 0 gives white text on the plain background, while level
            // 100 with 5.0 gold still offers the claim button.
            boolean finished = level >= 100 && goldAmount == 0;
            chargeText.setText(finished ? "充电已完成" : "点击领取奖励");
            chargeText.setTextColor(Color.parseColor(finished ? "#ffffff" : "#A34500"));

            chargeLayout.setBackgroundResource(finished ? R.drawable.home_icon_cdbg : R.drawable.home_btn_receive);
            // This overrides the finished choice above. With rewardFinishEnabled and no gold, the
            // button shows the task-done text and its click listeners are removed, so onClick
            // cannot fire until a later update re-attaches them.
            if (goldAmount == 0 && rewardFinishEnabled) {
                chargeText.setText("今日充电任务已完成");
                chargeLayout.setBackgroundResource(R.drawable.home_icon_cdbg);
                chargeText.setOnClickListener(null);
                chargeLayout.setOnClickListener(null);
                chargeText.setTextColor(Color.parseColor("#ffffff"));

                chargeIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_icon_cdx));
            }

        } else {
            refreshUsedTime();//刷新使用时间
            //展示抓紧充电状态
            if (goldAmount > 0) {
                chargeIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_icon_jinbi));
                noChangingTips.setVisibility(GONE);

                addGoldLayout.setVisibility(VISIBLE);
                chargeText.setOnClickListener(this);
                chargeLayout.setOnClickListener(this);
                chargeText.setText("点击领取奖励");
                addGoldPreText.setText("充电已赚");
                chargeText.setTextColor(Color.parseColor("#A34500"));
                chargeLayout.setBackgroundResource(R.drawable.home_btn_receive);
            } else {
                chargeIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_icon_cdx));
                noChangingTips.setVisibility(VISIBLE);
                addGoldLayout.setVisibility(GONE);
                chargeText.setText("插上充电线赚钱");
                addGoldPreText.setText("充电赚钱中");
                chargeText.setOnClickListener(null);
                chargeLayout.setOnClickListener(null);
                chargeLayout.setBackgroundResource(R.drawable.home_icon_cdbg);
                chargeText.setTextColor(Color.parseColor("#ffffff"));
            }
        }

        // Levels fall into the buckets 100, below 20, 20–39, 40–59, 60–79 and 80–99. Only the
        // unplugged path calls startBatteryAnim with a per-bucket value, and the 60–79 and 80–99
        // buckets both pass 80.
        if (level >= 100) {
            if (goldAmount > 0) {
                addGoldPreText.setText("充电已赚");
                addGoldLayout.setVisibility(VISIBLE);
            } else {
                addGoldPreText.setText("充电赚钱中");
                addGoldLayout.setVisibility(GONE);
            }

            refreshUsedTime();
            batteryTipsText.setVisibility(VISIBLE);
            timeLayout.setVisibility(VISIBLE);
            percentageText.setText("100%");
            changeTips3d.setText("可用电量");
            startBatteryAnim(100);
        } else if (level < 20) {
            if (isCharging) {
                batteryTipsText.setVisibility(GONE);
                changeTips3d.setText("正在充电");
            } else {
                batteryTipsText.setVisibility(VISIBLE);
                changeTips3d.setText("可用电量");
                startBatteryAnim(15);
            }

            timeLayout.setVisibility(VISIBLE);
            // A reported level of 0 or less is shown as 1%.
            if (level <= 0) {
                percentageText.setText("1%");
            } else {
                percentageText.setText(level + "%");
            }
        } else if (level >= 20 && level < 40) {
            if (isCharging) {
                batteryTipsText.setVisibility(GONE);
                changeTips3d.setText("正在充电");
            } else {
                batteryTipsText.setVisibility(VISIBLE);
                changeTips3d.setText("可用电量");
                startBatteryAnim(30);
            }
            timeLayout.setVisibility(VISIBLE);
            percentageText.setText(level + "%");
        } else if (level >= 40 && level < 60) {
            if (isCharging) {
                batteryTipsText.setVisibility(GONE);
                changeTips3d.setText("正在充电");
            } else {
                batteryTipsText.setVisibility(VISIBLE);
                changeTips3d.setText("可用电量");
                startBatteryAnim(50);
            }
            timeLayout.setVisibility(VISIBLE);
            percentageText.setText(level + "%");
        } else if (level >= 60 && level < 80) {
            percentageText.setText(level + "%");
            if (isCharging) {
                batteryTipsText.setVisibility(GONE);
                changeTips3d.setText("正在充电");
                changeTips3d.setVisibility(VISIBLE);
            } else {
                batteryTipsText.setVisibility(VISIBLE);
                changeTips3d.setText("可用电量");
                startBatteryAnim(80);
            }
            timeLayout.setVisibility(VISIBLE);
        } else if (level >= 80 && level < 100) {
            percentageText.setText(level + "%");
            if (isCharging) {
                batteryTipsText.setVisibility(GONE);
                changeTips3d.setVisibility(VISIBLE);
                changeTips3d.setText("正在充电");
            } else {
                batteryTipsText.setVisibility(VISIBLE);
                changeTips3d.setText("可用电量");
                startBatteryAnim(80);
            }
            timeLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Estimates remaining use time as 12.2 minutes per percent of battery and writes it as hours
     * and minutes, zero-padded below 10. The int cast applies before % 60, so the fraction is
     * dropped. Level 50 gives 610.0 minutes: floor(610/60) = 10 hours and 610 % 60 = 10 minutes,
     * shown as "10" and "10". Level 5 gives 61.0, shown as "01" and "01".
     */
    public final void refreshUsedTime() {
        if (context == null) {
            return;
        }
        if (hourText == null || minuteText == null) {
            return;
        }

        int leftBattery = BatteryUtils.getBatteryLevel(context);
        double leftHours = leftBattery * 12.2;
        int hours = (int) Math.floor(leftHours / 60);
        int minutes = (int) leftHours % 60;
        if (hours < 10) {
            hourText.setText("0" + hours);
        } else {
            hourText.setText("" + hours);
        }

        if (minutes < 10) {
            minuteText.setText("0" + minutes);
        } else {
            minuteText.setText("" + minutes);
        }
        LogUtils.d("BatteryView", "UsedRemainingTime " + " leftBattery = " + leftBattery + " BatteryStatus = " + batteryStatus);


    }

    /**
     * Estimates time to full as 1.5 minutes per missing percent, where the gap is the max level
     * from BatteryUtils minus the current level. For example, max 100 and current 37 give 63 * 1.5
     * = 94.5. That yields floor(94.5/60) = 1 hour and (int)94.5 % 60 = 34 minutes, shown as "01"
     * and "34".
     */
    public final void refreshChargingTime() {
        if (context == null) {
            return;
        }
        if (hourText == null || minuteText == null) {
            return;
        }
        int level = BatteryUtils.getMaxBatteryLevel(context);
        int usedBattery = BatteryUtils.getBatteryLevel(context);
        int leftBattery = level - usedBattery;
        double leftHours = leftBattery * 1.5;
        int hours = (int) Math.floor(leftHours / 60);
        int minutes = (int) leftHours % 60;
        if (hours < 10) {
            hourText.setText("0" + hours);
        } else {
            hourText.setText("" + hours);
        }
        if (minutes < 10) {
            minuteText.setText("0" + minutes);
        } else {
            minuteText.setText("" + minutes);
        }
        LogUtils.d("BatteryView", "ChangingRemainingTime " + " leftBattery = " + leftBattery + " BatteryStatus = " + batteryStatus);


    }

    //充电金币状态下
    public boolean rewardFinishEnabled = true;

    //金币累加动画时 隐藏今日已达上限标签
    public void setAddGold(double gold) {
        if (addGoldTicker != null) {
            goldAmount += gold;
            addGoldTicker.setText("+" + NumberUtils.formatNumber(goldAmount));
        }

        if (rewardFinishTips != null) {
            rewardFinishTips.setVisibility(GONE);
        }

        LogUtils.d("BatteryView", "setAddGold " + " gold = " + gold);
    }

    //金币数值被清空
    public void resetAddGold() {
        goldAmount = 0;
        if (addGoldTicker != null) {
            addGoldTicker.setText("0");
        }
        Hawk.put("KEY_SAVE_GOLD_NEW", 0d);
    }

    public FlowExchangeListener getListener() {
        return listener;
    }

    public void setListener(FlowExchangeListener listener) {
        this.listener = listener;
    }

    // 电池动画暂未实现，只检查宿主页面状态
    public final void startBatteryAnim(final int level) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
    }

    public void setBatteryStatus(int batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chargeTextTv:
            case R.id.chargeLay: {
                if (listener != null) {
                    FlowExchangeBean flowExchangeBean = new FlowExchangeBean();
                    if (goldAmount > 0) {
                        flowExchangeBean.setType(1);
                    } else {
                        flowExchangeBean.setType(3);
                    }
                    flowExchangeBean.setFlow(goldAmount);
                    listener.onFlowLoaded(flowExchangeBean);
                }
            }
        }
    }
}
