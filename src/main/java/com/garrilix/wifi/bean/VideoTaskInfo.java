/*
 * Wraps one DataBean under data. The DataBean describes a video task with progress counts, a
 * remaining time, a button name, a status and an icon. remain_time is its only writable field, so
 * it can be updated in place while every other value stays as it was first set.
 */
package com.garrilix.wifi.bean;

public class VideoTaskInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String rand_str;
        private String money;
        private String title;
        /**
         * video_num and video_total are separate ints, for example num 3 with total 5. The class
         * neither clamps num to total nor compares the two.
         */
        private int video_total;
        private int video_num;
        private String describe;
        private int remain_time;
        private String btn_name;
        private int status;
        private String icon;

        public String getRand_str() {
            return rand_str;
        }

        public String getMoney() {
            return money;
        }

        public String getTitle() {
            return title;
        }

        public int getVideo_total() {
            return video_total;
        }

        public int getVideo_num() {
            return video_num;
        }

        public String getDescribe() {
            return describe;
        }

        public int getRemain_time() {
            return remain_time;
        }

        public void setRemain_time(int remain_time) {
            this.remain_time = remain_time;
        }

        public String getBtn_name() {
            return btn_name;
        }

        public int getStatus() {
            return status;
        }

        public String getIcon() {
            return icon;
        }
    }
}
