/*
 * Holds an int gold amount and a message string.
 */
package com.garrilix.wifi.bean;

public class GoldBean {
    private int gold;
    private String msg;

    public int getGold() {
        return gold;
    }

    public String getMsg() {
        return msg;
    }
}
