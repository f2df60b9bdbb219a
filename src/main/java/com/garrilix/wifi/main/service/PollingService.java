/*
 * A bound service that runs a 3-second polling loop on a WeakHandler and grows two persisted
 * reward counters: flow, from received network bytes (or from elapsed time when traffic is low),
 * and power, from time spent charging. A caller binds, gets the instance from PollingBinder, then
 * calls setFlowData or setPowerData to load saved totals from Hawk and start a counter. Each tick
 * updates every active counter, posts a FlowNetEvent or PowerGoldEvent on EventBus, updates the
 * speed overlay for flow, and saves the totals. The loop stops once both counters are off, and
 * onDestroy saves both totals.
 */
package com.garrilix.wifi.main.service;

import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;

import com.bytedance.msdk.adapter.util.WeakHandler;
import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.FlowNetEvent;
import com.garrilix.wifi.bean.PowerGoldEvent;
import com.garrilix.wifi.netspeed.NetSpeedWindow;
import com.garrilix.wifi.utils.BatteryUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.OverlayPermissionUtils;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

/**
 * Polling ticks arrive in handleMsg through the WeakHandler.IHandler callback, as message 101.
 */
public class PollingService extends Service implements WeakHandler.IHandler {
    public PollingBinder binder = new PollingBinder();
    public boolean flowEnabled;
    public boolean powerActive;
    //金币上限
    public double flowMaxGold;
    public double powerMaxGold;
    /**
     * Byte baseline for readRxIncrement; it is moved forward on each read and whenever flow is
     * switched on.
     */
    public long lastRxBytes;
    public double flowSecond;
    public double powerSecond;
    public double flowKb;
    //金币数
    public double flowGoldCount;
    public double powerGoldCount;
    public long flowNetCount;
    /**
     * Whole part of flowGoldCount as of the last flow event that reported a gain; it is the base
     * for the next gain.
     */
    public int lastFlowGold;
    public int lastPowerGoldCount;
    /**
     * Set only when the cap is positive and has been hit; while set, enableFlowIfAllowed refuses
     * to restart flow.
     */
    public boolean flowLimitReached;
    public boolean powerLimitReached;
    public WeakHandler handler;
    public String TAG = "PollingService";

    public PollingService() {
        lastRxBytes = TrafficStats.getTotalRxBytes();
    }

    public final void stopPolling() {
        LogUtils.d(TAG, "removeCallbacks");
        if (handler != null) {
            // Dropping all callbacks and messages also discards a 101 message that is already
            // queued, so no stale tick runs after a stop.
            handler.removeCallbacks(pollRunnable);
            handler.removeCallbacksAndMessages(null);
        }
    }

    public Runnable pollRunnable = new Runnable() {
        public void run() {
            // The runnable re-posts itself before sending the tick, so the loop keeps running
            // every 3000 ms until stopPolling removes it.
            handler.postDelayed(pollRunnable, 3000);
            //定期查询的业务逻辑
            Message msg = handler.obtainMessage();
            msg.what = 101;
            handler.sendMessage(msg);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new WeakHandler(this);
        // If no counter has been enabled by the first tick, handleMsg finds both flags false and
        // stops this loop.
        handler.postDelayed(pollRunnable, 0);
    }

    public class PollingBinder extends Binder {
        public PollingService getService() {
            return PollingService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public void setFlowData(double flow_max_gold, double flow_second, double flow_kb) {
        flowMaxGold = flow_max_gold;
        flowSecond = flow_second;
        flowKb = flow_kb;
        flowGoldCount = Hawk.get("KEY_FLOW_REWARD_GOLD", 0.0);
        flowNetCount = Hawk.get("KEY_FLOW_COUNT", 0L);
        // Starting the baseline at the loaded total means the first event reports only gold earned
        // after loading.
        lastFlowGold = (int) flowGoldCount;
        setFlowEnabled(true);
        LogUtils.d(TAG, "setFlowData flow_max_gold = " + flow_max_gold + "--flow_second = " + flow_second + "--flow_kb = " + flow_kb
                + "--flowRewardGoldCount = "+ flowGoldCount+"--flowNetCount = "+ flowNetCount);
    }

    public void setPowerData(double power_max_gold, double power_second) {
        powerMaxGold = power_max_gold;
        powerSecond = power_second;
        powerGoldCount = Hawk.get("KEY_POWER_REWARD_GOLD", 0.0);
        lastPowerGoldCount = (int) powerGoldCount;
        scheduleTick();
        powerActive = true;
        LogUtils.d(TAG, "setPowerData powerGoldCount = " + powerGoldCount + "--power_max_gold = " + power_max_gold + "--power_second = " + power_second);
    }

    @Override
    public void onDestroy() {
        LogUtils.d(TAG, "onDestroy ");
        // Polling is stopped before saving, so no later tick changes the totals after they are
        // written.
        stopPolling();
        saveFlowData();
        savePowerData();
        super.onDestroy();
    }

    public final void updateNetSpeed(int add_net) {
        // On API 23 and above, without overlay permission the method returns and no window is
        // shown or updated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!OverlayPermissionUtils.canDrawOverlays(this)) {
                return;
            }
        }
        if (!NetSpeedWindow.getInstance().isShowing()) {
            NetSpeedWindow.getInstance().updateTrafficStats();
            NetSpeedWindow.getInstance().createWindow(AppApplication.getAppContext());
        }
        NetSpeedWindow.getInstance().updateProgress((int) flowMaxGold, (int) flowGoldCount, add_net, this);
    }


    /**
     * 读取网络流速
     *
     * @return 最近3秒内平均每秒接收的字节数
     */
    public final int readRxIncrement() {
        // The difference is divided by 3 to give a per-second rate over the tick. For example,
        // 6144 new bytes give 2048.
        long n = TrafficStats.getTotalRxBytes() - lastRxBytes;
        lastRxBytes = TrafficStats.getTotalRxBytes();
        return (int) (n / 3);
    }


    public final void saveFlowData() {
        Hawk.put("KEY_FLOW_REWARD_GOLD", flowGoldCount);
        Hawk.put("KEY_FLOW_COUNT", flowNetCount);
    }

    public final void savePowerData() {
        Hawk.put("KEY_POWER_REWARD_GOLD", powerGoldCount);
    }

    /**
     * 延迟开始
     */
    public final void scheduleTick() {
        // Stopping first keeps repeated calls from stacking several loops; the first tick then
        // comes after 300 ms.
        stopPolling();
        if (handler != null) {
            LogUtils.d(TAG, "sendMag");
            handler.postDelayed(pollRunnable, 300);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        int wha = msg.what;
        if (wha == 101) {
            if (flowEnabled) {
                int add_net = readRxIncrement();
                // Below about 1 KiB per second, the tick counts as idle and pays the time-based
                // rate.
                if (add_net > 1024) {
                    flowNetCount += add_net;
                    // The shift turns bytes into whole KiB, rounded down. For example, 5000 bytes
                    // give 4 KiB, and with flowKb 2.5 that pays 10.0, capped at 300 per tick.
                    double tempKb = (add_net >> 10) * flowKb;
                    if (tempKb >= 300) {
                        tempKb = 300;
                    }
                    flowGoldCount += tempKb;

                    LogUtils.d(TAG, "网速增加金币 = " + (tempKb));
                } else {
                    // An idle tick pays the per-second rate times the 3 seconds between ticks.
                    flowGoldCount += flowSecond * 3;
                    LogUtils.d(TAG, "无网速时，每3秒时间增加金币 = " + (flowSecond * 3));
                }
                flowLimitReached = false;
                // With a cap of 0, the count is clamped to 0 but the limit flag stays false; the
                // check below still turns flow off.
                if (flowGoldCount >= flowMaxGold) {
                    flowGoldCount = flowMaxGold;
                    //只有在flowMaxGold > 0的情况下才需要取消定时
                    if (flowMaxGold > 0) {
                        flowLimitReached = true;
                    }
                }
                // For example, lastFlowGold 12 and a count of 13.4 report a gain of 1.4 and move
                // the base to 13. A count of 12.7 reports 0 and leaves the base at 12.
                double addGold = flowGoldCount - lastFlowGold;
                if (addGold >= 1) {
                    EventBus.getDefault().post(new FlowNetEvent(flowGoldCount, flowNetCount, addGold, flowMaxGold, flowLimitReached));
                    lastFlowGold = (int) flowGoldCount;
                } else {
                    EventBus.getDefault().post(new FlowNetEvent(flowGoldCount, flowNetCount, 0, flowMaxGold, flowLimitReached));
                }
                //更新悬浮窗
                updateNetSpeed(add_net);

                if (flowLimitReached) {
                    flowEnabled = false;
                }
                if (flowMaxGold == 0) {
                    flowEnabled = false;
                }
                saveFlowData();
            }
            if (powerActive) {
                // Gold is added only while charging, but the clamp, the event and the save run on
                // every power tick.
                boolean isCharging = BatteryUtils.isCharging(this);
                //充电时候才加金币
                if (isCharging) {
                    powerGoldCount += powerSecond * 3;
                }
                powerLimitReached = false;
                if (powerGoldCount >= powerMaxGold) {
                    powerGoldCount = powerMaxGold;
                    //只有在powerMaxGold > 0的情况下才需要取消定时
                    if (powerMaxGold > 0) {
                        powerLimitReached = true;
                    }
                }
                double addGold = powerGoldCount - lastPowerGoldCount;
                if (addGold >= 1) {
                    EventBus.getDefault().post(new PowerGoldEvent(powerGoldCount, addGold, powerMaxGold, powerLimitReached));
                    lastPowerGoldCount = (int) powerGoldCount;
                } else {
                    EventBus.getDefault().post(new PowerGoldEvent(powerGoldCount, 0, powerMaxGold, powerLimitReached));
                }
                LogUtils.d(TAG, "充电奖励金币powerGoldCount：" + powerGoldCount + ",addGold=" + addGold);
                if (powerLimitReached) {
                    powerActive = false;
                }
                if (powerMaxGold == 0) {
                    powerActive = false;
                }
                //不充电的时候关闭倒计时
                if (!isCharging) {
                    powerActive = false;
                }
                savePowerData();
            }
            LogUtils.d(TAG, "isStartFlow = " + flowEnabled + " isStartPower = " + powerActive);
            // The loop ends only when both counters are off; any enable call schedules it again.
            if (!flowEnabled && !powerActive) {
                stopPolling();
            }
        }
    }

    /**
     * 重置金币数
     */
    public void resetFlow() {
        // Zeroing the base as well as the count keeps the next event from reporting a negative
        // gain.
        lastFlowGold = 0;
        flowGoldCount = 0;
        flowNetCount = 0;
        flowLimitReached = false;
        setFlowEnabled(true);
        saveFlowData();
    }

    public void resetPower() {
        lastPowerGoldCount = 0;
        powerGoldCount = 0;
        // Unlike resetFlow, this restarts power whatever its current state and saves the zeroed
        // total at once.
        scheduleTick();
        powerLimitReached = false;
        powerActive = true;
        savePowerData();
    }

    public void enableFlowIfAllowed(boolean isStart) {
        if (flowLimitReached) {
            return;
        }
        // The cap is 0 until setFlowData runs, so this call does nothing before then.
        if (flowMaxGold <= 0) {
            return;
        }
        setFlowEnabled(isStart);
    }

    public void enablePowerIfAllowed(boolean isStart) {
        if (powerLimitReached) {
            return;
        }
        if (powerMaxGold <= 0) {
            return;
        }
        // Passing false only clears the flag; the loop keeps running until a tick finds flow off
        // as well.
        powerActive = isStart;
        if (isStart) {
            scheduleTick();
        }
    }

    /**
     * Unlike enableFlowIfAllowed, this ignores the limit flag and the cap. A capped run still
     * stops on its next tick. Turning flow back on counts traffic from now, not from the last
     * flow tick.
     */
    public void setFlowEnabled(boolean isStart) {
        if (isStart && !flowEnabled) {
            lastRxBytes = TrafficStats.getTotalRxBytes();
        }
        flowEnabled = isStart;
        if (isStart) {
            scheduleTick();
        }
    }

}
