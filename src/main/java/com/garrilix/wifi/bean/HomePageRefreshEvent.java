/*
 * Event with a refresh flag and a position. Neither is assigned here, so both stay false and 0
 * unless set from outside.
 */
package com.garrilix.wifi.bean;

public class HomePageRefreshEvent {
    /**
     * The default position 0 does not equal this constant.
     */
    public static final int POSITION_HOME_LOTTERY = 1;

    private boolean refresh;
    private int position;

    public boolean isRefresh() {
        return refresh;
    }

    public int getPosition() {
        return position;
    }
}
