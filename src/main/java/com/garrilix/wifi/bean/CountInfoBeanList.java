/*
 * Wraps the list of CountInfo records. getList returns null when the list was never assigned.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class CountInfoBeanList {
    private List<CountInfo> list;

    public List<CountInfo> getList() {
        return list;
    }
}
