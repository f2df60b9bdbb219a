/*
 * Carries one game entry's id, vendor, name, url, cover image and online-player count as strings,
 * filled by Gson and passed between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel handle the same six strings in the same order, so that order must stay identical
 * on both sides.
 */
package com.garrilix.wifi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class XGameData implements Parcelable {
    private String id;
    private String vendor;
    private String name;
    private String url;
    /**
     * Gson maps the JSON key "logo" onto this field, and "onlinePlayerNum" onto onlines below, so
     * renaming either field leaves the JSON format unchanged.
     */
    @SerializedName("logo")
    private String cover;
    @SerializedName("onlinePlayerNum")
    private String onlines;

    /**
     * Reads the strings in exactly the order writeToParcel writes them; changing one side alone
     * would shift every value into the wrong field.
     */
    public XGameData(Parcel in) {
        id = in.readString();
        vendor = in.readString();
        name = in.readString();
        url = in.readString();
        cover = in.readString();
        onlines = in.readString();
    }

    public static final Creator<XGameData> CREATOR = new Creator<XGameData>() {
        @Override
        public XGameData createFromParcel(Parcel in) {
            return new XGameData(in);
        }

        @Override
        public XGameData[] newArray(int size) {
            return new XGameData[size];
        }
    };

    public String getCover() {
        return cover;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOnlines() {
        return onlines;
    }

    public String getUrl() {
        return url;
    }

    public String getVendor() {
        return vendor;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnlines(String onlines) {
        this.onlines = onlines;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(vendor);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(cover);
        dest.writeString(onlines);
    }
}
