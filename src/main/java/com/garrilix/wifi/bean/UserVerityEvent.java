/*
 * Carries one boolean flag, set once by the constructor.
 */
package com.garrilix.wifi.bean;

public class UserVerityEvent {
    private boolean verity;

    public UserVerityEvent(boolean verity) {
        this.verity = verity;
    }
}
