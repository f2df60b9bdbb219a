/*
 * Immutable event with one show flag, set at construction and read through isShow.
 */
package com.garrilix.wifi.bean;

public class FloatOpenPerEvent {
    private boolean show;

    public FloatOpenPerEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
