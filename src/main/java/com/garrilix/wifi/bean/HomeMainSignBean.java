/*
 * Holds one day of a sign-in row. Day number, money text and today flag are read-only, while
 * is_signed and status can be updated after loading.
 */
package com.garrilix.wifi.bean;

public class HomeMainSignBean {
    private int day;
    /**
     * Stored as an int rather than a boolean, so callers compare it to a number instead of testing
     * it as a flag.
     */
    private int is_signed;
    private String status;
    private boolean is_today;
    private String money;

    public int getDay() {
        return day;
    }

    public int getIs_signed() {
        return is_signed;
    }

    public void setIs_signed(int is_signed) {
        this.is_signed = is_signed;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isIs_today() {
        return is_today;
    }

    public String getMoney() {
        return money;
    }
}
