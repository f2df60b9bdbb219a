/*
 * Event holding a refresh flag and a position, both set at construction; positions 1 to 3 have
 * named constants.
 */
package com.garrilix.wifi.bean;

public class RefreshHomeEvent {
    /**
     * The constructor accepts any int, so a position outside 1 to 3 matches none of these names.
     */
    public static final int POSITION_HOME_MAIN = 1;
    public static final int POSITION_HOME_OTHER = 2;
    public static final int POSITION_HOME_ME = 3;

    private boolean refresh;
    private int position;

    public RefreshHomeEvent(boolean refresh, int position) {
        this.refresh = refresh;
        this.position = position;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public int getPosition() {
        return position;
    }
}
