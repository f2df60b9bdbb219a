/*
 * Carries an int type and a data object with one src and one url string. Every field is read-only
 * here, so unset values stay null or 0.
 */
package com.garrilix.wifi.bean;

public class HomeLotteryTask {
    private int type;
    private DataBean data;

    public int getType() {
        return type;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String src;
        private String url;

        public String getSrc() {
            return src;
        }

        public String getUrl() {
            return url;
        }
    }
}
