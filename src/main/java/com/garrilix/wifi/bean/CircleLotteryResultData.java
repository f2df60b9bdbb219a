/*
 * Holds one draw result: its type, art and gold as ints, and the did and taskid strings.
 */
package com.garrilix.wifi.bean;

public class CircleLotteryResultData {
    private String type;
    private int art;
    private int gold;
    private String did;
    private String taskid;

    public String getType() {
        return type;
    }

    public int getArt() {
        return art;
    }

    public int getGold() {
        return gold;
    }

    public String getDid() {
        return did;
    }

    public String getTaskid() {
        return taskid;
    }
}
