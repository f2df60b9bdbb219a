package com.garrilix.wifi.listener;

import com.garrilix.wifi.bean.LuckyRedGoBean;

/**
 * Red-packet callbacks: bean loaded, start signal, or failure message.
 */
public interface LuckyRedGoListener {
    void onLoaded(LuckyRedGoBean bean);
    void onStart();
    void onFail(String msg);
}
