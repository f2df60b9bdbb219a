/*
 * Holds one read-only content string; lists of this type appear in several user and sign-in beans.
 */
package com.garrilix.wifi.bean;

public class MarqueeViewBean {
    private String content;

    public String getContent() {
        return content;
    }
}
