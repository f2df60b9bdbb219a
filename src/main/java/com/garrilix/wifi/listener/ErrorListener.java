/*
 * Error-only callback that receives an int code and a message.
 */
package com.garrilix.wifi.listener;

public interface ErrorListener {
    void onError(int code, String msg);
}
