/*
 * Event carrying a granted flag, set once through its constructor.
 */
package com.garrilix.wifi.bean;

public class UsageStatsEvent {
    private boolean granted;

    public UsageStatsEvent(boolean granted) {
        this.granted = granted;
    }
}
