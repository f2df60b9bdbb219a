/*
 * Bundles the raw user data with pieces attached afterwards: a sign-in task, a header task list,
 * battery status and recharge gold totals. Only data lacks a setter, so it arrives with the
 * object, and each other field is filled through its own setter.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class HomeMainUserInfo {
    private HomeMainUserDataBean data;
    private HomeSignTask homeSignTask;
    private List<MainHeaderTaskBean> taskBeanList;
    private int batteryStatus;
    private double rechargeGoldCount;
    private double rechargeAddGold;
    /**
     * Separate from HomeMainUserDataBean's full flag; setting one does not update the other.
     */
    private boolean full;

    public HomeMainUserDataBean getData() {
        return data;
    }

    public HomeSignTask getHomeSignTask() {
        return homeSignTask;
    }

    public void setHomeSignTask(HomeSignTask homeSignTask) {
        this.homeSignTask = homeSignTask;
    }

    public List<MainHeaderTaskBean> getTaskBeanList() {
        return taskBeanList;
    }

    public void setTaskBeanList(List<MainHeaderTaskBean> taskBeanList) {
        this.taskBeanList = taskBeanList;
    }

    public int getBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(int batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public double getRechargeGoldCount() {
        return rechargeGoldCount;
    }

    public void setRechargeGoldCount(double rechargeGoldCount) {
        this.rechargeGoldCount = rechargeGoldCount;
    }

    public double getRechargeAddGold() {
        return rechargeAddGold;
    }

    public void setRechargeAddGold(double rechargeAddGold) {
        this.rechargeAddGold = rechargeAddGold;
    }

    public boolean isFull() {
        return full;
    }

    public void setFull(boolean full) {
        this.full = full;
    }
}
