/*
 * Callback with one no-argument method, so it carries no data.
 */
package com.garrilix.wifi.listener;

public interface ActionCallback {
    void onAction();
}
