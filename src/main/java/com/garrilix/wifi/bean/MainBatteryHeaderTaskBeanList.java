/*
 * Read-only list of MainHeaderTaskBean, with the same shape as MainHeaderTaskBeanList.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class MainBatteryHeaderTaskBeanList {
    private List<MainHeaderTaskBean> list;

    public List<MainHeaderTaskBean> getList() {
        return list;
    }
}
