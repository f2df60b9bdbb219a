/*
 * Read-only gold kept as a string, so callers must parse it for arithmetic.
 */
package com.garrilix.wifi.bean;

public class PowerUpRewardBean {
    private String gold;

    public String getGold() {
        return gold;
    }
}
