/*
 * One withdrawal option as listed in UserInfo. money, withdraw_id, type, isVerifyPhone, desc_text
 * and is_nuser are read-only. select is the one mutable field, a local choice flag changed through
 * setSelect.
 */
package com.garrilix.wifi.bean;

public class WithdrawNoteRulesBean {
    private String money;
    private String withdraw_id;
    private String type;
    /**
     * isVerifyPhone is an int, not a boolean, and is_nuser is a string, so both are compared by
     * value.
     */
    private int isVerifyPhone;
    private String desc_text;
    private String is_nuser;
    private boolean select;

    public String getMoney() {
        return money;
    }

    public String getWithdraw_id() {
        return withdraw_id;
    }

    public String getType() {
        return type;
    }

    public int getIsVerifyPhone() {
        return isVerifyPhone;
    }

    public String getDesc_text() {
        return desc_text;
    }

    public String getIs_nuser() {
        return is_nuser;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
