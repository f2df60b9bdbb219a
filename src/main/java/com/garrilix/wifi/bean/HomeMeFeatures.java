/*
 * Holds a list of entries, each with text, notice, url and h5Url strings and two layout flags.
 * Only the entry class is Serializable, so an entry can be serialized alone while the outer and
 * data wrappers cannot. Every entry field has a setter, so callers can adjust text, links and
 * flags after loading.
 */
package com.garrilix.wifi.bean;

import java.io.Serializable;
import java.util.List;

public class HomeMeFeatures {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Serializable covers only this entry type; its String and boolean fields all serialize,
         * while the wrapper classes holding it do not implement Serializable.
         */
        public static class ListBean implements Serializable {
            private String text;
            private String notice;
            private String url;
            private String h5Url;
            /**
             * Both flags default to false and change only through their setters, so a fresh entry
             * has neither set.
             */
            private boolean hideDivider;
            private boolean first;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getNotice() {
                return notice;
            }

            public void setNotice(String notice) {
                this.notice = notice;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getH5Url() {
                return h5Url;
            }

            public void setH5Url(String h5Url) {
                this.h5Url = h5Url;
            }

            public boolean isHideDivider() {
                return hideDivider;
            }

            public void setHideDivider(boolean hideDivider) {
                this.hideDivider = hideDivider;
            }

            public boolean isFirst() {
                return first;
            }

            public void setFirst(boolean first) {
                this.first = first;
            }
        }
    }
}
