/*
 * Single callback that receives one string result.
 */
package com.garrilix.wifi.listener;

public interface StringResultListener {
    void onResult(String data);
}
