/*
 * One option: an id string paired with a value string.
 */
package com.garrilix.wifi.bean;

public class GIOptionsBean {
    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
