/*
 * Read-only result record with type, avt, did and taskid strings and an int gold, all null or 0
 * unless filled from outside.
 */
package com.garrilix.wifi.bean;

public class LuckyFlopInfoData {
    private String type;
    private String avt;
    private int gold;
    private String did;
    private String taskid;

    public String getType() {
        return type;
    }

    public String getAvt() {
        return avt;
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
