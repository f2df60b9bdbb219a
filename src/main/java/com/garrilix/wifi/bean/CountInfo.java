/*
 * One record shown by ProfitListAdapter rows. title, gold and time are all strings, so gold is
 * displayed as given.
 */
package com.garrilix.wifi.bean;

public class CountInfo {
    private String title;
    private String gold;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getGold() {
        return gold;
    }

    public String getTime() {
        return time;
    }
}
