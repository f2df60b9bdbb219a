/*
 * Receives an int gold and a did string, or an error message; NewUserRedPacketModel calls it.
 */
package com.garrilix.wifi.listener;

public interface RedPacketListener {
    void onSuccess(int gold,String did);
    void onError(String msg);
}
