/*
 * Delivers a sign task, a data-free sign success, or a failure message.
 */
package com.garrilix.wifi.listener;

import com.garrilix.wifi.bean.HomeSignTask;

public interface SignTaskListener {
    void onTask(HomeSignTask task);
    void onSignSuccess();
    void onFail(String msg);
}
