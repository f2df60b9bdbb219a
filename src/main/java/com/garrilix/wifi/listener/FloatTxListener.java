/*
 * Delivers a loaded float bean on success, or a code and message on error.
 */
package com.garrilix.wifi.listener;

import com.garrilix.wifi.bean.FloatTxBean;

public interface FloatTxListener {

    void onError(int code, String msg);

    void onSuccess(FloatTxBean bean);
}
