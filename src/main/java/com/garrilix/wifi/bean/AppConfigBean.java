/*
 * Carries the app configuration: feature switches, app status and stop url, policy and rule links,
 * and the nested UserDataBean with the user's balance figures. Every field is read-only except
 * newConfig, which setNewConfig changes after the object exists. No field has an initialiser, so
 * any field never assigned keeps Java's default: 0 for the int switches, false for booleans, and
 * null for strings and userData.
 */
package com.garrilix.wifi.bean;

public class AppConfigBean {
    private int ltvTab;
    private int app_status;
    private String app_stop_url;
    private int nuser_double_red_packet;
    private UserDataBean userData;
    private boolean newConfig;
    private int adSwitch;
    private int toolSwitch;
    private int shopSwitch;
    private String privacyUrl;
    private String protocolUrl;
    private String withdrawRuleUrl;
    private int taSdkSwitch;
    private int csjWrongClickSwitch;

    public int getLtvTab() {
        return ltvTab;
    }

    public int getApp_status() {
        return app_status;
    }

    public String getApp_stop_url() {
        return app_stop_url;
    }

    public int getNuser_double_red_packet() {
        return nuser_double_red_packet;
    }

    /**
     * May be null when userData was never assigned, so check it before reading the user fields.
     */
    public UserDataBean getUserData() {
        return userData;
    }

    public boolean isNewConfig() {
        return newConfig;
    }

    /**
     * The only setter in this class, so newConfig is the one flag code can change on an existing
     * instance.
     */
    public void setNewConfig(boolean newConfig) {
        this.newConfig = newConfig;
    }

    public int getAdSwitch() {
        return adSwitch;
    }

    public int getToolSwitch() {
        return toolSwitch;
    }

    public int getShopSwitch() {
        return shopSwitch;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public String getWithdrawRuleUrl() {
        return withdrawRuleUrl;
    }

    public int getTaSdkSwitch() {
        return taSdkSwitch;
    }

    public int getCsjWrongClickSwitch() {
        return csjWrongClickSwitch;
    }

    public static class UserDataBean {
        /**
         * money and gold are strings while flow_first_gold and recharge_first_gold are doubles, so
         * the first two must be parsed before any arithmetic.
         */
        private String money;
        private int isNew;
        private double flow_first_gold;
        private double recharge_first_gold;
        private String uid;
        private boolean old;
        private String gold;

        public String getMoney() {
            return money;
        }

        public int getIsNew() {
            return isNew;
        }

        public double getFlow_first_gold() {
            return flow_first_gold;
        }

        public double getRecharge_first_gold() {
            return recharge_first_gold;
        }

        public String getUid() {
            return uid;
        }

        public boolean isOld() {
            return old;
        }

        public String getGold() {
            return gold;
        }
    }
}
