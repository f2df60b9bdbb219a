/*
 * Holds a nested response shape: an outer data object wraps a list of entries, and each entry
 * pairs a src string with a url string. The shown code assigns none of these fields.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class HomeImageAdTask {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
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
}
