/*
 * Holds a single untyped data value, readable but with no setter.
 */
package com.garrilix.wifi.bean;

public class ATMTaskInfo {
    private Object data;

    public Object getData() {
        return data;
    }
}
