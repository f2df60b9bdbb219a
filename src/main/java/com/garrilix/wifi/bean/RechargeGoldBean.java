/*
 * Takes gold, reward status and process reward at construction; recharge status and message are
 * added afterwards through setters. None of the five fields has a getter in this class.
 */
package com.garrilix.wifi.bean;

public class RechargeGoldBean {
    private int gold;
    private int rewardStatus;
    private int rechargeProcessReward;
    private int rechargeStatus;
    private String msg;

    public RechargeGoldBean(int gold, int rewardStatus, int rechargeProcessReward) {
        this.gold = gold;
        this.rewardStatus = rewardStatus;
        this.rechargeProcessReward = rechargeProcessReward;
    }

    public void setRechargeStatus(int rechargeStatus) {
        this.rechargeStatus = rechargeStatus;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
