package com.garrilix.wifi.listener;

import com.garrilix.wifi.bean.LuckyFlopInfoData;

/**
 * Flop callbacks: info loaded, start, failure, and success with gold and did as strings.
 */
public interface LuckyFlopListener {
    void onLoaded(LuckyFlopInfoData data);
    void onSuccess(String gold,String did);
    void onFail(String msg);
    void onStart();
}
