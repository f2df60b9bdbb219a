package com.garrilix.wifi.listener;

import com.garrilix.wifi.bean.LuckyFlopInfoData;

/**
 * Flop callbacks: info loaded, the red-pack offer, failure, and success with two strings.
 */
public interface LuckyFlopListener {
    void onLoaded(LuckyFlopInfoData data);
    void onSuccess(String gold,String did);
    void onFail(String msg);
    void showRedPackDialog();
}
