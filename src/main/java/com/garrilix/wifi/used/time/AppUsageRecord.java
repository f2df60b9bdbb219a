package com.garrilix.wifi.used.time;

/**
 * One foreground session of an app: when it came to the front and when it left it.
 */
public class AppUsageRecord {

    private final String packageName;
    private final long startTime;
    private final long endTime;

    public AppUsageRecord(String packageName, long startTime, long endTime) {
        this.packageName = packageName;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getDuration() {
        return endTime - startTime;
    }
}
