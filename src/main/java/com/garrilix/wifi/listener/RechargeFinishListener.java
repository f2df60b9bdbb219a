package com.garrilix.wifi.listener;

/**
 * Listener type the battery views accept for a finished recharge; it declares no callbacks.
 */
public interface RechargeFinishListener {
}
