/*
 * Event holding a show flag, a remaining time as a long and a type string, all set at
 * construction. Each field is exposed only through a getter.
 */
package com.garrilix.wifi.bean;

public class ShowCountDownDialogEvent {
    private boolean show;
    private long residueTime;
    private String type;

    public ShowCountDownDialogEvent(boolean show, long residueTime, String type) {
        this.show = show;
        this.residueTime = residueTime;
        this.type = type;
    }

    public boolean isShow() {
        return show;
    }

    public long getResidueTime() {
        return residueTime;
    }

    public String getType() {
        return type;
    }
}
