/*
 * Immutable event with one exit flag, set at construction.
 */
package com.garrilix.wifi.bean;

public class ExitAppEvent {
    private boolean exit;

    public ExitAppEvent(boolean exit) {
        this.exit = exit;
    }

    public boolean isExit() {
        return exit;
    }
}
