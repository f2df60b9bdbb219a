/*
 * Mutable list row built through setters: a title, an int status, a text, an optional list of item
 * strings and an end flag. Each getter returns exactly what was last set.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class WifiDetectBean {
    private int itemType;
    private String title;
    private int itemStatus;
    private String itemText;
    private List<String> items;
    private boolean end;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItemStatus(int itemStatus) {
        this.itemStatus = itemStatus;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getItems.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    /**
     * end is an independent flag; setting it changes no other field.
     */
    public void setEnd(boolean end) {
        this.end = end;
    }

    public String getTitle() {
        return title;
    }

    public int getItemStatus() {
        return itemStatus;
    }

    public String getItemText() {
        return itemText;
    }

    public List<String> getItems() {
        return items;
    }

    public boolean isEnd() {
        return end;
    }
}
