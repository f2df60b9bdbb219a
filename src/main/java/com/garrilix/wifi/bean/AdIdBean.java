/*
 * Holds an ad id with its show and click counts, ordered by show count so that sorting puts the
 * least-shown ads first.
 */
package com.garrilix.wifi.bean;

import androidx.annotation.NonNull;

public class AdIdBean implements Comparable<AdIdBean> {
    private int clickTimes;
    private String adId = "";
    /**
     * Boxed so that compareTo can delegate to Integer.compareTo; the constructor always assigns
     * it.
     */
    private Integer showTimes ;

    public AdIdBean(String adId, int showTimes, int clickTimes) {
        this.adId = adId;
        this.showTimes = showTimes;
        this.clickTimes = clickTimes;
    }

    public String getAdId() {
        return adId;
    }

    public int getClickTimes() {
        return clickTimes;
    }

    public Integer getShowTimes() {
        return showTimes;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setClickTimes(int clickTimes) {
        this.clickTimes = clickTimes;
    }

    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    @Override
    public String toString() {
        return "adId = "+ adId+ " clickTimes = " + clickTimes+" showTimes = " + showTimes;
    }

    @Override
    public int compareTo(@NonNull AdIdBean adIdBean) {
        // Sorts ascending by show count alone, ignoring clicks and id; for example, 3 shows
        // against 5 gives a negative result, and equal counts give 0.
        return this.getShowTimes().compareTo(adIdBean.getShowTimes());
    }
}
