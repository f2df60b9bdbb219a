/*
 * Holds a list of task rows. Each row carries ids, title, icon, content lines, reward gold and
 * icon, button text, progress counters, a countdown and step fields. The layout flags and a few
 * live values have setters so callers can adjust rows after loading; the live values are button
 * text, countdown and the step reward flag. The rest are read-only. Reward gold is a string while
 * the counts are ints, so numeric use needs parsing.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class HomeTask {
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
            /**
             * The layout flags default to false. Callers mark the first and last rows through the
             * setters, since nothing here computes them from list position.
             */
            private boolean hideDivider;
            private boolean first;
            private boolean last;
            private String apkPackagename;
            private String url;
            private String task_id;
            /**
             * Kept as a string, so a value such as "100" must be parsed before it is compared with
             * or added to the int counters.
             */
            private String rewardGold;
            private String title;
            private String icon;
            private String content;
            private String content2;
            private String rewardIcon;
            private String btnContent;
            /**
             * times and maxTimes are read-only and unchecked against each other. A row with times
             * 3 and maxTimes 5 has 2 left only if a caller computes maxTimes minus times.
             */
            private int times;
            private int maxTimes;
            private int viewTime;
            private int todaySteps;
            /**
             * The only counter with a setter, so a caller can change it locally; nothing here
             * stops it from going below 0.
             */
            private int countdown;
            /**
             * Stays false until set. todaySteps is read-only, and nothing here links this flag to
             * the step count.
             */
            private boolean hasGotStepRed;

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

            public boolean isLast() {
                return last;
            }

            public void setLast(boolean last) {
                this.last = last;
            }

            public String getApkPackagename() {
                return apkPackagename;
            }

            public String getUrl() {
                return url;
            }

            public String getTask_id() {
                return task_id;
            }

            public String getRewardGold() {
                return rewardGold;
            }

            public String getTitle() {
                return title;
            }

            public String getIcon() {
                return icon;
            }

            public String getContent() {
                return content;
            }

            public String getContent2() {
                return content2;
            }

            public String getRewardIcon() {
                return rewardIcon;
            }

            public String getBtnContent() {
                return btnContent;
            }

            public void setBtnContent(String btnContent) {
                this.btnContent = btnContent;
            }

            public int getTimes() {
                return times;
            }

            public int getMaxTimes() {
                return maxTimes;
            }

            public int getViewTime() {
                return viewTime;
            }

            public int getTodaySteps() {
                return todaySteps;
            }

            public int getCountdown() {
                return countdown;
            }

            public void setCountdown(int countdown) {
                this.countdown = countdown;
            }

            public boolean isHasGotStepRed() {
                return hasGotStepRed;
            }

            public void setHasGotStepRed(boolean hasGotStepRed) {
                this.hasGotStepRed = hasGotStepRed;
            }
        }
    }
}
