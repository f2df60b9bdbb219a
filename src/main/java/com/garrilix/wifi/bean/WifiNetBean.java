/*
 * Row whose title, text and int iconRes are fixed at construction. itemText, itemStatus and end
 * start as null or false and are filled in later through setters. Here itemStatus is a String,
 * whereas WifiDetectBean keeps its status as an int.
 */
package com.garrilix.wifi.bean;

public class WifiNetBean {
    private String title;
    private String text;
    private int iconRes;
    private String itemText;
    private String itemStatus;
    private boolean end;

    public WifiNetBean(String title, String text, int iconRes) {
        this.title = title;
        this.text = text;
        this.iconRes = iconRes;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getItemText() {
        return itemText;
    }

    public String getItemStatus() {
        return itemStatus;
    }
}
