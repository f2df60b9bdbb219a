/*
 * Reacts to the connectivity broadcast by posting a NetworkChangeEvent on the default EventBus 500
 * ms later through ThreadUtils.postDelayed. Intents with a null or empty action, and any other
 * action, are ignored.
 */
package com.garrilix.wifi.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.bean.NetworkChangeEvent;
import com.garrilix.wifi.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class NetworkChangingReceiver extends BroadcastReceiver {

    public NetworkChangingReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)){
            return;
        }

        LogUtils.d("NetworkChangingReceiver", "NetworkChangingReceiver action = " + action);

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {


            // Each matching broadcast schedules its own delayed post, and the event carries no
            // data, so subscribers must query the network state themselves.
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {

                    EventBus.getDefault().post(new NetworkChangeEvent());

                }
            },500L);


        }
    }




}
