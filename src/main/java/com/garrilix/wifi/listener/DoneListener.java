/*
 * Single no-argument completion callback that carries no data.
 */
package com.garrilix.wifi.listener;

public interface DoneListener {
    void onDone();
}
