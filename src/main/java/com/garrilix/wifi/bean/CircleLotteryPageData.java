/*
 * Holds day_draws_num and user_draws_num as ints, the rotary_table_tips text, and the imgH5Ad list
 * of link entries.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class CircleLotteryPageData {
    private int day_draws_num;
    private int user_draws_num;
    private String rotary_table_tips;
    private List<AdBean> imgH5Ad;

    public int getDay_draws_num() {
        return day_draws_num;
    }

    public int getUser_draws_num() {
        return user_draws_num;
    }

    public String getRotary_table_tips() {
        return rotary_table_tips;
    }

    /**
     * Returns the list as held, which is null when imgH5Ad was never assigned.
     */
    public List<AdBean> getImgH5Ad() {
        return imgH5Ad;
    }

    public static class AdBean {
        private String link;

        public String getLink() {
            return link;
        }
    }
}
