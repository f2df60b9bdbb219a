/*
 * Read-only record of one task: URL, numeric taskId, title, viewTime, a hasGot flag, icon and
 * button text. No constructor or setter in this class assigns these fields.
 */
package com.garrilix.wifi.bean;

public class SwTaskBean {
    private String url;
    private int taskId;
    private String title;
    private int viewTime;
    private boolean hasGot;
    private String icon;
    private String btnContent;

    public String getUrl() {
        return url;
    }

    public int getTaskId() {
        return taskId;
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

    public String getIcon() {
        return icon;
    }

    public String getBtnContent() {
        return btnContent;
    }
}
