/*
 * Holds a read-only fail flag and position, which default to false and 0.
 */
package com.garrilix.wifi.bean;

public class JLLoadEvent {
    private boolean fail;
    private int position;

    public boolean isFail() {
        return fail;
    }

    public int getPosition() {
        return position;
    }
}
