/*
 * Holds draw counts and ad links. Unlike in CircleLotteryPageData, day_draws_num and
 * user_draws_num are strings here, so they must be parsed before arithmetic.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class GIPageBean {
    private String day_draws_num;
    private String user_draws_num;
    private List<AdBean> imgH5Ad;

    public String getDay_draws_num() {
        return day_draws_num;
    }

    public String getUser_draws_num() {
        return user_draws_num;
    }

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
