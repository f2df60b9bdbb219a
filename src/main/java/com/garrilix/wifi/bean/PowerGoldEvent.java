/*
 * Event holding a reward total, added gold, a maximum and a full flag, all set at construction.
 * maxGold has no getter, so receivers can read only the total, the added gold and the flag.
 */
package com.garrilix.wifi.bean;

public class PowerGoldEvent {
    private double powerRewardGoldCount;
    private double addGold;
    private double maxGold;
    private boolean full;

    public PowerGoldEvent(double powerRewardGoldCount, double addGold, double maxGold, boolean full) {
        this.powerRewardGoldCount = powerRewardGoldCount;
        this.addGold = addGold;
        this.maxGold = maxGold;
        this.full = full;
    }

    public double getPowerRewardGoldCount() {
        return powerRewardGoldCount;
    }

    public double getAddGold() {
        return addGold;
    }

    public boolean isFull() {
        return full;
    }
}
