/*
 * Holds a single gold amount, kept as a string rather than a number.
 */
package com.garrilix.wifi.bean;

public class FlowRewardBean {
    private String gold;

    public String getGold() {
        return gold;
    }
}
