/*
 * Same shape as ActionCallback: one no-argument method with no data.
 */
package com.garrilix.wifi.listener;

public interface ActionListener {
    void onAction();
}
