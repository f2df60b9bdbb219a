/*
 * Holds an isGood flag and remain_withdraw_ltv as a string. The flag's getter is named isIsGood
 * after the field.
 */
package com.garrilix.wifi.bean;

public class FloatTxBean {
    private boolean isGood;
    private String remain_withdraw_ltv;

    public boolean isIsGood() {
        return isGood;
    }

    public String getRemain_withdraw_ltv() {
        return remain_withdraw_ltv;
    }
}
