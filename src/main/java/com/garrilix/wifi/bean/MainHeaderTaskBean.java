/*
 * Read-only header task that keeps gold as a string but adGold as an int, plus name, task, adtype
 * and two task ids.
 */
package com.garrilix.wifi.bean;

public class MainHeaderTaskBean {
    private String gold;
    private int adGold;
    private String name;
    private String task;
    private String adtype;
    /**
     * adTaskid and taskid are separate values; nothing here relates one to the other.
     */
    private String adTaskid;
    private String taskid;

    public String getGold() {
        return gold;
    }

    public int getAdGold() {
        return adGold;
    }

    public String getName() {
        return name;
    }

    public String getTask() {
        return task;
    }

    public String getAdtype() {
        return adtype;
    }

    public String getAdTaskid() {
        return adTaskid;
    }

    public String getTaskid() {
        return taskid;
    }
}
