/*
 * Immutable event built in one call from five values: flowRewardGoldCount, flowNetCount as a long,
 * addGold, flow_max_gold and a full flag, each read back through its own getter.
 */
package com.garrilix.wifi.bean;

public class FlowNetEvent {
    private double flowRewardGoldCount;
    private long flowNetCount;
    private double addGold;
    private double flow_max_gold;
    private boolean full;

    /**
     * Three of the arguments are doubles, so passing addGold and flow_max_gold in the wrong order
     * still compiles. Keep the parameter order exactly.
     */
    public FlowNetEvent(double flowRewardGoldCount, long flowNetCount, double addGold, double flow_max_gold, boolean full) {
        this.flowRewardGoldCount = flowRewardGoldCount;
        this.flowNetCount = flowNetCount;
        this.addGold = addGold;
        this.flow_max_gold = flow_max_gold;
        this.full = full;
    }

    public double getFlowRewardGoldCount() {
        return flowRewardGoldCount;
    }

    public long getFlowNetCount() {
        return flowNetCount;
    }

    public double getAddGold() {
        return addGold;
    }

    public double getFlow_max_gold() {
        return flow_max_gold;
    }

    public boolean isFull() {
        return full;
    }
}
