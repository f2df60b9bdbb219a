/*
 * Read-only wrapper around a list of MainHeaderTaskBean entries; null until filled.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class MainHeaderTaskBeanList {
    private List<MainHeaderTaskBean> list;

    public List<MainHeaderTaskBean> getList() {
        return list;
    }
}
