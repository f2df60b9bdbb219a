/*
 * Read-only account record: balance values, WeChat binding, user names, status, several HTML and
 * URL strings, the list of withdrawal rule options and a list of BannerAdInfo entries. Only
 * bind_wx and uname can change after creation, through their setters. Every other field is only
 * read through a getter.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class UserInfo {
    /**
     * This list has no initializer, so it reads null unless it is assigned from outside the class;
     * code that iterates it should check for null first.
     */
    private List<WithdrawNoteRulesBean> withdraw_note_rules;
    /**
     * money and gold are kept as strings, while remain_withdraw_ltv is a double, so the two kinds
     * need different handling before any arithmetic.
     */
    private String money;
    private double remain_withdraw_ltv;
    private boolean bind_wx;
    private String uname;
    private String nickName;
    private int status;
    private String html_gzsm;
    private String html_tkjzcsm;
    private String isTx;
    private boolean oldUser;
    private List<BannerAdInfo> app_h5;
    private String video_course_url;
    private String withdraw_note_item_title;
    private String withdraw_note_item_content;
    private String gold;
    private String invite_friend_cont;

    public List<WithdrawNoteRulesBean> getWithdraw_note_rules() {
        return withdraw_note_rules;
    }

    public String getMoney() {
        return money;
    }

    public double getRemain_withdraw_ltv() {
        return remain_withdraw_ltv;
    }

    public boolean isBind_wx() {
        return bind_wx;
    }

    /**
     * Lets code change the bind state on an object it already holds, without building a new
     * record.
     */
    public void setBind_wx(boolean bind_wx) {
        this.bind_wx = bind_wx;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getNickName() {
        return nickName;
    }

    public int getStatus() {
        return status;
    }

    public String getHtml_gzsm() {
        return html_gzsm;
    }

    public String getHtml_tkjzcsm() {
        return html_tkjzcsm;
    }

    public String getIsTx() {
        return isTx;
    }

    public boolean isOldUser() {
        return oldUser;
    }

    public List<BannerAdInfo> getApp_h5() {
        return app_h5;
    }

    public String getVideo_course_url() {
        return video_course_url;
    }

    public String getWithdraw_note_item_title() {
        return withdraw_note_item_title;
    }

    public String getWithdraw_note_item_content() {
        return withdraw_note_item_content;
    }

    public String getGold() {
        return gold;
    }

    public String getInvite_friend_cont() {
        return invite_friend_cont;
    }
}
