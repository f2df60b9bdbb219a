/*
 * Describes one app entry in a use-app reward list. It holds display strings (name, title, gold
 * amounts, description and an icon string), an in-memory Drawable icon, and per-app usage counters
 * and limits. The Drawable is transient, so serialization leaves it out and it stays null until
 * setAppIcon is called. Gold amounts are strings while the per-second rate is a double, so any
 * arithmetic on gold has to parse the strings first. Most usage fields have setters, so callers
 * can update counts after the entry is loaded.
 */
package com.garrilix.wifi.bean;

import android.graphics.drawable.Drawable;

/**
 * appIcon is read from the installed app on the device, so Gson skips it.
 */
public class HomeMainAppTaskInfo {
    private transient Drawable appIcon;
    /**
     * Kept separately from appIcon; nothing here converts one into the other.
     */
    private String app_icon;
    private String name;
    private String title;
    private String total_gold;
    private String last_gold;
    private String gold;
    private String describe;
    /**
     * Has its own setter, apart from total_gold and last_gold; gold itself has no setter and keeps
     * its loaded value.
     */
    private String useAppRewardGold;
    private String mPackageName;
    /**
     * The usage counters start at 0 and are unbounded ints. Nothing here checks them against
     * appMaxTime or appMiniTime, so callers must enforce any limit.
     */
    private int mUsedTime;
    private int mUsedCount;
    private int alreadyUsedTime;
    private int appMaxTime;
    private int countUseAppTime;
    /**
     * Unlike the gold strings, this rate is a double. Multiplying it by an int time yields a
     * double, for example 0.5 times 30 gives 15.0.
     */
    private double appSecondGold;
    private int appMiniTime;
    /**
     * Stays false until setAlready(true) is called; no other member changes it.
     */
    private boolean already;

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getTotal_gold() {
        return total_gold;
    }

    public void setTotal_gold(String total_gold) {
        this.total_gold = total_gold;
    }

    public String getLast_gold() {
        return last_gold;
    }

    public void setLast_gold(String last_gold) {
        this.last_gold = last_gold;
    }

    public String getGold() {
        return gold;
    }

    public String getDescribe() {
        return describe;
    }

    public String getUseAppRewardGold() {
        return useAppRewardGold;
    }

    public void setUseAppRewardGold(String useAppRewardGold) {
        this.useAppRewardGold = useAppRewardGold;
    }

    public String getmPackageName() {
        return mPackageName;
    }

    public void setmPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public int getmUsedTime() {
        return mUsedTime;
    }

    public void setmUsedTime(int mUsedTime) {
        this.mUsedTime = mUsedTime;
    }

    public int getmUsedCount() {
        return mUsedCount;
    }

    public int getAlreadyUsedTime() {
        return alreadyUsedTime;
    }

    public void setAlreadyUsedTime(int alreadyUsedTime) {
        this.alreadyUsedTime = alreadyUsedTime;
    }

    public int getAppMaxTime() {
        return appMaxTime;
    }

    public void setAppMaxTime(int appMaxTime) {
        this.appMaxTime = appMaxTime;
    }

    public int getCountUseAppTime() {
        return countUseAppTime;
    }

    public void setCountUseAppTime(int countUseAppTime) {
        this.countUseAppTime = countUseAppTime;
    }

    public double getAppSecondGold() {
        return appSecondGold;
    }

    public void setAppSecondGold(double appSecondGold) {
        this.appSecondGold = appSecondGold;
    }

    public int getAppMiniTime() {
        return appMiniTime;
    }

    public void setAppMiniTime(int appMiniTime) {
        this.appMiniTime = appMiniTime;
    }

    public boolean isAlready() {
        return already;
    }

    public void setAlready(boolean already) {
        this.already = already;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setmUsedCount(int mUsedCount) {
        this.mUsedCount = mUsedCount;
    }
}
