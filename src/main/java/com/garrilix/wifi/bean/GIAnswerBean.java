/*
 * Holds an answer result: art and gold as ints, and the did, type, rightword and taskid strings.
 * rightword is the one field that CircleLotteryResultData lacks.
 */
package com.garrilix.wifi.bean;

public class GIAnswerBean {
    private int art;
    private String did;
    private int gold;
    private String type;
    private String rightword;
    private String taskid;

    public int getArt() {
        return art;
    }

    public String getDid() {
        return did;
    }

    public int getGold() {
        return gold;
    }

    public String getType() {
        return type;
    }

    public String getRightword() {
        return rightword;
    }

    public String getTaskid() {
        return taskid;
    }
}
