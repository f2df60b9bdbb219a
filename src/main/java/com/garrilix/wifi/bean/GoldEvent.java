/*
 * Describes a gold event: a show flag, a type string, an int position code and a task id, all four
 * set by the constructor. The position codes are the POSITION_ constants below. action, sdkType
 * and pkgName have getters but are not among the constructor arguments.
 */
package com.garrilix.wifi.bean;

public class GoldEvent {
    /**
     * Codes run from 1 to 20 in order, then jump to 23 for POSITION_HOME_TAB_GUESS_IDIOM. 21 and
     * 22 are not defined here, so check every existing value before adding a new code to keep it
     * unique.
     */
    public static final int POSITION_HOME = 1;
    public static final int POSITION_HOME_FLOW = 2;
    public static final int POSITION_HOME_POWER_UP = 3;
    public static final int POSITION_HOME_POWER_UP_TASK = 4;
    public static final int POSITION_HOME_HEADER_TASK_RIGHT_TOP = 5;
    public static final int POSITION_HOME_HEADER_TASK_RIGHT_BOTTOM = 6;
    public static final int POSITION_HOME_HEADER_TASK_LEFT_TOP = 7;
    public static final int POSITION_HOME_HEADER_TASK_LEFT_BOTTOM = 8;
    public static final int POSITION_CHARGE_BOX = 9;
    public static final int POSITION_HOME_ME = 10;
    public static final int POSITION_DAY_ATM = 11;
    public static final int POSITION_WITH_DRAW_ATM = 12;
    public static final int POSITION_WITH_DRAW = 13;
    public static final int POSITION_LOTTERY = 14;
    public static final int POSITION_HOME_TAB_LOTTERY = 15;
    public static final int POSITION_GUESS_IDIOM = 16;
    public static final int POSITION_LUCKY_FLOP = 17;
    public static final int POSITION_LUCKY_RED = 18;
    public static final int POSITION_NET_CS = 19;
    public static final int POSITION_WIFI_DETECT = 20;
    public static final int POSITION_HOME_TAB_GUESS_IDIOM = 23;

    private boolean show;
    private String type;
    private int position;
    private String taskId;
    private String action;
    private String sdkType;
    private String pkgName;

    /**
     * position is a plain int, so any value compiles. Pass one of the POSITION_ constants so it
     * matches the codes above.
     */
    public GoldEvent(boolean show, String type, int position, String taskId) {
        this.show = show;
        this.type = type;
        this.position = position;
        this.taskId = taskId;
    }

    public boolean isShow() {
        return show;
    }

    public String getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getAction() {
        return action;
    }

    public String getSdkType() {
        return sdkType;
    }

    public String getPkgName() {
        return pkgName;
    }
}
