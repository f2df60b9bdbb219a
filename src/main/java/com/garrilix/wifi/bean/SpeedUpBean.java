/*
 * Holds a title and description fixed at construction, plus a loading flag, which is the only
 * field setLoading can change afterwards.
 */
package com.garrilix.wifi.bean;

public class SpeedUpBean {
    private String title;
    private String des;
    private boolean loading;

    public SpeedUpBean(String title, String des, boolean loading) {
        this.title = title;
        this.des = des;
        this.loading = loading;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
