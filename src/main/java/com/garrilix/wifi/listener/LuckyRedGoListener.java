package com.garrilix.wifi.listener;

import com.garrilix.wifi.bean.LuckyRedGoBean;

/**
 * Red-packet callbacks: bean loaded, the red-pack offer, or failure message.
 */
public interface LuckyRedGoListener {
    void onLoaded(LuckyRedGoBean bean);
    void showRedPackDialog();
    void onFail(String msg);
}
