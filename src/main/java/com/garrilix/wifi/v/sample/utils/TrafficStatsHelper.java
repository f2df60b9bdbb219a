package com.garrilix.wifi.v.sample.utils;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.RemoteException;

import com.garrilix.wifi.v.sample.bean.PackageLocal;

import java.util.Calendar;
import java.util.List;

/**
 * Bytes sent and received per app and for the whole device, over mobile data or Wi-Fi, read from
 * NetworkStatsManager (needs the usage-access grant). The range starts are midnights: today,
 * yesterday, six days ago and the first of the month.
 */
public class TrafficStatsHelper {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private final NetworkStatsManager networkStatsManager;

    public TrafficStatsHelper(NetworkStatsManager networkStatsManager) {
        this.networkStatsManager = networkStatsManager;
    }

    /** Midnight today. */
    public static long getCurrentRangeStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Midnight yesterday; the range ends where the current one starts. */
    public static long getPreviousRangeStart() {
        return getCurrentRangeStart() - DAY;
    }

    /** Midnight six days ago: the last seven days with today. */
    public static long getThirdRangeStart() {
        return getCurrentRangeStart() - 6 * DAY;
    }

    /** Midnight on the first of this month. */
    public static long getFourthRangeStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getCurrentRangeStart());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /** Sets each package's dataSize to the mobile bytes its uid sent and received. */
    public void queryMobileUsage(Context context, long start, long end, List<PackageLocal> packages) {
        for (PackageLocal local : packages) {
            local.setDataSize(getUidBytes(context, ConnectivityManager.TYPE_MOBILE, start, end, local.getPath()));
        }
    }

    /** Sets each package's cacheSize to the Wi-Fi bytes its uid sent and received. */
    public void queryWifiUsage(Context context, long start, long end, List<PackageLocal> packages) {
        for (PackageLocal local : packages) {
            local.setCacheSize(getUidBytes(context, ConnectivityManager.TYPE_WIFI, start, end, local.getPath()));
        }
    }

    public long getMobileTotalBytes(Context context, long start, long end) {
        return getDeviceBytes(ConnectivityManager.TYPE_MOBILE, start, end);
    }

    public long getWifiTotalBytes(long start, long end) {
        return getDeviceBytes(ConnectivityManager.TYPE_WIFI, start, end);
    }

    private long getDeviceBytes(int networkType, long start, long end) {
        try {
            NetworkStats.Bucket bucket = networkStatsManager.querySummaryForDevice(networkType, null, start, end);
            return bucket == null ? 0 : bucket.getRxBytes() + bucket.getTxBytes();
        } catch (RemoteException | SecurityException e) {
            return 0;
        }
    }

    /** The package's uid is looked up by name; a package that is gone has no bytes. */
    private long getUidBytes(Context context, int networkType, long start, long end, String packageName) {
        int uid;
        try {
            uid = context.getPackageManager().getApplicationInfo(packageName, 0).uid;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
        long bytes = 0;
        NetworkStats stats = null;
        try {
            stats = networkStatsManager.queryDetailsForUid(networkType, null, start, end, uid);
            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            while (stats.hasNextBucket()) {
                stats.getNextBucket(bucket);
                bytes += bucket.getRxBytes() + bucket.getTxBytes();
            }
        } catch (SecurityException e) {
            return 0;
        } finally {
            if (stats != null) {
                stats.close();
            }
        }
        return bytes;
    }
}
