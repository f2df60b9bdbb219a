/*
 * Event holding a task string, a position and a type, all set at construction; none can change
 * afterwards.
 */
package com.garrilix.wifi.bean;

/**
 * Positions go through RewardVideoPresenter.setTaskInfo like GoldEvent's, so their values differ.
 */
public class HomeRewardVideoTaskEvent {
    /**
     * The values 21 and 22 differ, so a receiver can tell the flow and ATM reward tasks apart by
     * position alone.
     */
    public static final int POSITION_FLOW_REWARD_TASK = 21;
    public static final int POSITION_ATM_REWARD_TASK = 22;

    private String task;
    private int position;
    private int type;

    public HomeRewardVideoTaskEvent(String task, int position, int type) {
        this.task = task;
        this.position = position;
        this.type = type;
    }

    public String getTask() {
        return task;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }
}
