/*
 * Event holding a login flag and a type string, both set in the constructor.
 */
package com.garrilix.wifi.bean;

public class LoginEvent {
    private boolean login;
    private String type;

    public LoginEvent(boolean login, String type) {
        this.login = login;
        this.type = type;
    }
}
