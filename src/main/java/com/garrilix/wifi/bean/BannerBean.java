/*
 * Immutable pair of a photo string and a link url for one banner entry.
 */
package com.garrilix.wifi.bean;

public class BannerBean {
    private String photo;
    private String url;

    public String getPhoto() {
        return photo;
    }

    public String getUrl() {
        return url;
    }
}
