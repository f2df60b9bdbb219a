/*
 * Event with a continue flag and a type set at construction; only the flag has a getter.
 */
package com.garrilix.wifi.bean;

public class LotteryContinueEvent {
    /**
     * Names type value 1; the constructor also accepts any other int.
     */
    public static final int TYPE_VIDEO = 1;

    private boolean continueLottery;
    private int type;

    public LotteryContinueEvent(boolean continueLottery, int type) {
        this.continueLottery = continueLottery;
        this.type = type;
    }

    public boolean isContinueLottery() {
        return continueLottery;
    }
}
