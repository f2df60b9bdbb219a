/*
 * Wraps a list of untyped Object entries, returned as held by getList.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class CzjlInfoBeanList {
    private List<Object> list;

    public List<Object> getList() {
        return list;
    }
}
