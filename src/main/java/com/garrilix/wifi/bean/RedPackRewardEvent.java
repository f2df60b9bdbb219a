/*
 * Event holding an int position and a type string, both set at construction and exposed only
 * through getters.
 */
package com.garrilix.wifi.bean;

public class RedPackRewardEvent {
    private int position;
    private String type;

    public RedPackRewardEvent(int position, String type) {
        this.position = position;
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }
}
