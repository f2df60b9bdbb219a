/*
 * Withdrawal reply holding an int contact_tips code and a wechat_account string, both read-only.
 */
package com.garrilix.wifi.bean;

public class WithdrawResult {
    private int contact_tips;
    private String wechat_account;

    public int getContact_tips() {
        return contact_tips;
    }

    public String getWechat_account() {
        return wechat_account;
    }
}
