package com.garrilix.wifi.listener;

/**
 * Result of a dialog when it closes: a code and a message.
 */
public interface DialogResultListener {
    void onResult(int code, String msg);
}
