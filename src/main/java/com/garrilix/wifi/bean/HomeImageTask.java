/*
 * Uses the same nesting as the ad-image shape (a data object holding a list of url and src
 * entries) and adds a position, which is the only field callers can set directly.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class HomeImageTask {
    /**
     * Holds 0 until setPosition is called; nothing here ties it to an index in the list.
     */
    private int position;
    private DataBean data;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String url;
            private String src;

            public String getUrl() {
                return url;
            }

            public String getSrc() {
                return src;
            }
        }
    }
}
