/*
 * Delivers a raw string result, or an int code and message on error.
 */
package com.garrilix.wifi.listener;

public interface ResponseListener {

    void onSuccess(String result);

    void onError(int code, String msg);


}
