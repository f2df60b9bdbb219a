/*
 * Wraps a single text string under data; it is read-only, so it stays null unless filled from
 * outside.
 */
package com.garrilix.wifi.bean;

public class HomeMeCompany {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String text;

        public String getText() {
            return text;
        }
    }
}
