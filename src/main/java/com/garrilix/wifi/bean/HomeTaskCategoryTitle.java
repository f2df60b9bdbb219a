/*
 * Category heading whose data object is built from a text and attached through setData; this is
 * the only wrapper among these classes with a setter for data.
 */
package com.garrilix.wifi.bean;

public class HomeTaskCategoryTitle {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String text;
        private String iconUrl;
        private boolean setIcon;

        /**
         * Sets only text. iconUrl stays null because it has no setter, and the setIcon flag stays
         * false until setIcon(true) is called.
         */
        public DataBean(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public boolean isSetIcon() {
            return setIcon;
        }

        public void setIcon(boolean setIcon) {
            this.setIcon = setIcon;
        }
    }
}
