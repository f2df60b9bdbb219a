/*
 * Mutable parameter holder for a reward video: type, showType, a force flag, task id, did and
 * position, each with a getter and setter. Nothing is set at construction, so a fresh instance
 * holds 0, false and null until a caller fills it.
 */
package com.garrilix.wifi.bean;

public class RewardVideoParam {
    private int type;
    private int showType;
    /**
     * False by default; only setForceShow changes it.
     */
    private boolean forceShow;
    private String taskId;
    private String did;
    private int position;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public boolean isForceShow() {
        return forceShow;
    }

    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
