/*
 * Three callbacks, for success, error and update, each given a message and an int code.
 */
package com.garrilix.wifi.listener;

public interface ValueListener {

    void onSuccess(String msg, int code);

    void onError(String msg, int code);

    void onUpdate(String msg, int code);
}
