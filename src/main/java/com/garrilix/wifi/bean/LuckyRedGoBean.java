/*
 * Read-only type, int gold and did: the fields of LuckyFlopInfoData without avt and taskid.
 */
package com.garrilix.wifi.bean;

public class LuckyRedGoBean {
    private String type;
    private int gold;
    private String did;

    public String getType() {
        return type;
    }

    public int getGold() {
        return gold;
    }

    public String getDid() {
        return did;
    }
}
