/*
 * Wraps a long djsTime and a money string under data, both read-only; the long allows values
 * beyond the int range.
 */
package com.garrilix.wifi.bean;

public class HomeTxTipsInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long djsTime;
        private String money;

        public long getDjsTime() {
            return djsTime;
        }

        public String getMoney() {
            return money;
        }
    }
}
