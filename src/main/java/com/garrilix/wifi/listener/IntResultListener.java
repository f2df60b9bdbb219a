/*
 * Single callback that receives one int value, named gold.
 */
package com.garrilix.wifi.listener;

public interface IntResultListener {
    void onResult(int gold);
}
