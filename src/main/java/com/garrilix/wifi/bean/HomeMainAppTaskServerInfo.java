/*
 * Read-only record pairing a package name with gold and last_gold strings and an int use_time;
 * unset fields stay null or 0.
 */
package com.garrilix.wifi.bean;

public class HomeMainAppTaskServerInfo {
    private String pkgname;
    private String gold;
    private int use_time;
    private String last_gold;

    public String getPkgname() {
        return pkgname;
    }

    public String getGold() {
        return gold;
    }

    public int getUse_time() {
        return use_time;
    }

    public String getLast_gold() {
        return last_gold;
    }
}
