/*
 * Holds the daily ATM page: total and today's money, the rule, waiter and video course links, the
 * invite text, and two lists, task_list of TaskListBean and sw_list of SwTaskBean. Every field is
 * read-only and keeps its Java default when never assigned.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class DayAtmBean {
    /**
     * total_money is a double while today_send_money is a String, so the two amounts need
     * different handling before they are compared or summed.
     */
    private double total_money;
    private String today_send_money;
    private String rule_url;
    private String rule_name;
    private String waiter_url;
    private String invite_friend_cont;
    private String video_course_url;
    private List<TaskListBean> task_list;
    private List<SwTaskBean> sw_list;

    public double getTotal_money() {
        return total_money;
    }

    public String getToday_send_money() {
        return today_send_money;
    }

    public String getRule_url() {
        return rule_url;
    }

    public String getRule_name() {
        return rule_name;
    }

    public String getWaiter_url() {
        return waiter_url;
    }

    public String getInvite_friend_cont() {
        return invite_friend_cont;
    }

    public String getVideo_course_url() {
        return video_course_url;
    }

    public List<TaskListBean> getTask_list() {
        return task_list;
    }

    public List<SwTaskBean> getSw_list() {
        return sw_list;
    }

    /**
     * One task row: icon, title, description, button label and url, plus the int counts max_num
     * and today_num, a rand_str string and the djs_time value. All are read-only.
     */
    public static class TaskListBean {
        private String icon_url;
        private String title;
        private String describe;
        private int max_num;
        private String rand_str;
        /**
         * The only long in this class, so values beyond the int range fit here.
         */
        private long djs_time;
        private String btn_name;
        private int today_num;
        private String url;

        public String getIcon_url() {
            return icon_url;
        }

        public String getTitle() {
            return title;
        }

        public String getDescribe() {
            return describe;
        }

        public int getMax_num() {
            return max_num;
        }

        public String getRand_str() {
            return rand_str;
        }

        public long getDjs_time() {
            return djs_time;
        }

        public String getBtn_name() {
            return btn_name;
        }

        public int getToday_num() {
            return today_num;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class AdBean {
        private String link;

        public String getLink() {
            return link;
        }
    }
}
