/*
 * Read-only profile record: openid, unionid, nickname, headimgurl, sex as an int, province and
 * city. Nothing in the class assigns them, so each getter returns null or 0 until the fields are
 * set elsewhere.
 */
package com.garrilix.wifi.bean;

public class WechatBean {
    private String openid;
    private String unionid;
    private String nickname;
    private String headimgurl;
    private int sex;
    private String province;
    private String city;

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getSex() {
        return sex;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
