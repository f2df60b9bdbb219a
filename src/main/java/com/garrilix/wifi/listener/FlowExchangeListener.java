/*
 * Reports gold as text with an isWmcGold flag, an int progress, a loaded flow bean, or a failure
 * message.
 */
package com.garrilix.wifi.listener;

import com.garrilix.wifi.bean.FlowExchangeBean;

public interface FlowExchangeListener {
    void onUpdate(String gold, boolean isWmcGold);
    void onProgress(int progress);
    void onFlowLoaded(FlowExchangeBean info);
    void onFail(String msg);
}
