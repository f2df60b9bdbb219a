/*
 * Generic callback that pairs a result of type T with an int gold, or gives a message and code.
 */
package com.garrilix.wifi.listener;

public interface GenericPairListener<T> {
    void onResult(T t, int gold);

    void onError(String msg, int code);
}
