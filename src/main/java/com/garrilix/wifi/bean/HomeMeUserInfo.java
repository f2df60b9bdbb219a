/*
 * Wraps a user's profile data: int gold, nickname, registration time, money and withdraw text, a
 * head image string and marquee words. Gold is the only field with a setter, so it can be updated
 * in place while the rest keep their loaded values.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class HomeMeUserInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int gold;
        private String nickname;
        private String regTime;
        /**
         * Money and withdraw are strings, unlike the int gold, so no numeric format is imposed on
         * them here.
         */
        private String money;
        private String withdraw;
        private String userhead;
        private List<MarqueeViewBean> ad_word;

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRegTime() {
            return regTime;
        }

        public String getMoney() {
            return money;
        }

        public String getWithdraw() {
            return withdraw;
        }

        public String getUserhead() {
            return userhead;
        }

        public List<MarqueeViewBean> getAd_word() {
            return ad_word;
        }
    }
}
