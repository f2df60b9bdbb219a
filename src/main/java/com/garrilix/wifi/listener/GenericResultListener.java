/*
 * Generic callback that hands back data of type T together with an int code.
 */
package com.garrilix.wifi.listener;

public interface GenericResultListener<T> {

    void onResult(T data, int code);
}
