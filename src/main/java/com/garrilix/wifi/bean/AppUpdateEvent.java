/*
 * Immutable event carrying one flag, set once in the constructor and read through isUpdate.
 */
package com.garrilix.wifi.bean;

public class AppUpdateEvent {
    private boolean update;

    public AppUpdateEvent(boolean update) {
        this.update = update;
    }

    public boolean isUpdate() {
        return update;
    }
}
