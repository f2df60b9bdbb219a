/*
 * Read-only video count, randStr string and int video_gold, which default to 0, null and 0.
 */
package com.garrilix.wifi.bean;

public class RewardVideoBean {
    private int videoNum;
    private String randStr;
    private int video_gold;

    public int getVideoNum() {
        return videoNum;
    }

    public String getRandStr() {
        return randStr;
    }

    public int getVideo_gold() {
        return video_gold;
    }
}
