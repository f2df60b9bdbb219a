/*
 * Holds two strings, set by the constructor as first and second and read back through getFirst and
 * getSecond.
 */
package com.garrilix.wifi.v.sample.bean;

/**
 * 名称键值对
 */
public class NamePair {
    public String first;
    public String second;

    public NamePair(String first,String two) {
        this.first = first;
        this.second = two;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
