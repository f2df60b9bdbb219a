/*
 * Turns battery broadcasts into BatteryChangeEvent posts on the default EventBus. A battery level
 * change posts code 2, power connected posts 1 and power disconnected posts 3, each with true as
 * its first argument. Intents with a null or empty action, and any other action, post nothing.
 */
package com.garrilix.wifi.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garrilix.wifi.bean.BatteryChangeEvent;
import com.garrilix.wifi.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 电量变化广播接收者
 */
public class BatteryChangingReceiver extends BroadcastReceiver {

    public BatteryChangingReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)){
            return;
        }
        LogUtils.d("BatteryChangeView", "onBatteryChangeEvent action = " + action);
        if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {//电量变化
            EventBus.getDefault().post(new BatteryChangeEvent(true, 2));
        } else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {//接通电源
            EventBus.getDefault().post(new BatteryChangeEvent(true, 1));

        } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {//断开电源
            EventBus.getDefault().post(new BatteryChangeEvent(true, 3));
        }
    }

}
