/*
 * Reports a lottery result object, a finish signal without data, or a failure message.
 */
package com.garrilix.wifi.listener;

import com.garrilix.wifi.bean.CircleLotteryResultData;

public interface CircleLotteryListener {
    void onFail(String msg);
    void onFinish();
    void onResult(CircleLotteryResultData data);
}
