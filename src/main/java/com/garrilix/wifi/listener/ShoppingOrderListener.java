/*
 * Delivers a shopping order bean along with a message, or a failure message.
 */
package com.garrilix.wifi.listener;

import com.garrilix.wifi.bean.ShoppingOrderInfoBean;

public interface ShoppingOrderListener {
    void onFail(String msg);
    void onOrderLoaded(ShoppingOrderInfoBean data,String msg);
}
