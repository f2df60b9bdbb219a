/*
 * Mutable pair of int counters, sumNumber and sumTime. Each has its own setter and getter, and
 * both read 0 until set.
 */
package com.garrilix.wifi.bean;

public class AppUseSum {
    private int sumNumber;
    private int sumTime;

    public void setSumNumber(int sumNumber) {
        this.sumNumber = sumNumber;
    }

    public void setSumTime(int sumTime) {
        this.sumTime = sumTime;
    }

    public int getSumNumber() {
        return sumNumber;
    }

    public int getSumTime() {
        return sumTime;
    }
}
