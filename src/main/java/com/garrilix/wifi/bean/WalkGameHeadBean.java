/*
 * Holds one walk-game header: an enter bean stored as apply, a conduct bean stored as race, and a
 * walk count, each read and written only through plain getters and setters.
 */
package com.garrilix.wifi.bean;

public class WalkGameHeadBean {

    private WalkGameEnterBean apply;
    private WalkGameConductBean race;
    private int walkCount;

    public WalkGameEnterBean getApply() {
        return apply;
    }

    public WalkGameConductBean getRace() {
        return race;
    }

    public int getWalkCount() {
        return walkCount;
    }

    public void setApply(WalkGameEnterBean apply) {
        this.apply = apply;
    }

    public void setRace(WalkGameConductBean race) {
        this.race = race;
    }

    public void setWalkCount(int walkCount) {
        this.walkCount = walkCount;
    }
}
