/*
 * Event carrying a millisecond count and an rmb string, both set in the constructor and never
 * changed, since there are no setters.
 */
package com.garrilix.wifi.bean;

public class HomeNewUserCountDownEvent {
    private long millisecond;
    private String rmb;

    public HomeNewUserCountDownEvent(long millisecond, String rmb) {
        this.millisecond = millisecond;
        this.rmb = rmb;
    }

    public long getMillisecond() {
        return millisecond;
    }

    public String getRmb() {
        return rmb;
    }
}
