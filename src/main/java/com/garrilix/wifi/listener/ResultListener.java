/*
 * Success callback without data, or failure with a message string.
 */
package com.garrilix.wifi.listener;

public interface ResultListener {
    void onSuccess();

    void onFail(String msg);
}
