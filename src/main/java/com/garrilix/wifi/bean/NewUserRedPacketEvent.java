/*
 * Event holding one boolean set at construction; isDouble returns it unchanged.
 */
package com.garrilix.wifi.bean;

public class NewUserRedPacketEvent {
    private boolean isDouble;

    public NewUserRedPacketEvent(boolean isDouble) {
        this.isDouble = isDouble;
    }

    public boolean isDouble() {
        return isDouble;
    }
}
