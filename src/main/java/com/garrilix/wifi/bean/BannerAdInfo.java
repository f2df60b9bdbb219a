/*
 * Holds one banner task: link, title, icon, content text and button label, task id, viewTime, a
 * hasGot flag and a countdown.
 */
package com.garrilix.wifi.bean;

public class BannerAdInfo {
    private String url;
    private String title;
    private int viewTime;
    private boolean hasGot;
    private String task_id;
    private int countdown;
    private String icon;
    private String content;
    private String btnContent;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getViewTime() {
        return viewTime;
    }

    public boolean isHasGot() {
        return hasGot;
    }

    public String getTask_id() {
        return task_id;
    }

    public int getCountdown() {
        return countdown;
    }

    /**
     * countdown is the only field with a setter, so it is the single value code can change on an
     * existing instance.
     */
    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public String getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }

    public String getBtnContent() {
        return btnContent;
    }
}
