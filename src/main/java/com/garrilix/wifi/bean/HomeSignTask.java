/*
 * Container for sign-in display data: title, hot text, a day list and marquee words, each set
 * after construction. The list has the same element type as HomeMainUserDataBean's daily_gold, so
 * that list can be passed straight in.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class HomeSignTask {
    private String sign_title;
    private String sign_hot;
    private List<HomeMainSignBean> list;
    private List<MarqueeViewBean> adWord;

    public void setSign_title(String sign_title) {
        this.sign_title = sign_title;
    }

    public String getSign_hot() {
        return sign_hot;
    }

    public void setSign_hot(String sign_hot) {
        this.sign_hot = sign_hot;
    }

    public List<HomeMainSignBean> getList() {
        return list;
    }

    public void setList(List<HomeMainSignBean> list) {
        this.list = list;
    }

    public List<MarqueeViewBean> getAdWord() {
        return adWord;
    }

    public void setAdWord(List<MarqueeViewBean> adWord) {
        this.adWord = adWord;
    }
}
