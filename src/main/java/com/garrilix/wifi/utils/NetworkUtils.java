/*
 * Answers connectivity questions from ConnectivityManager's active network and formats byte counts
 * for display. The methods that take no context use the application context and report no network
 * when it is null. getNetworkType first filters out no connection, Wi-Fi and non-mobile links,
 * then maps the mobile subtype to a generation.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.garrilix.AppApplication;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NetworkUtils {

    /**
     * NETWORK_NO means there is no connected active network. NETWORK_UNKNOWN means connected but
     * not placed, such as ethernet or an unlisted mobile subtype.
     */
    public enum NetworkType {
        NETWORK_WIFI,
        NETWORK_5G,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetworkInfo(context);
        // A network can be active but not yet connected, for example while it is still connecting,
        // so isConnected is checked as well.
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isConnected() {
        Context context = AppApplication.getAppContext();
        // A null context is treated as offline.
        return context != null && isNetworkConnected(context);
    }

    /** The kind of the active network, from the application context. */
    public static NetworkType getNetworkType() {
        Context context = AppApplication.getAppContext();
        NetworkInfo info = context == null ? null : activeNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        // Links other than Wi-Fi and mobile, e.g. ethernet or Bluetooth tethering, are connected
        // but of unknown kind.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.NETWORK_5G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, mobile service carried over a WLAN, is counted as 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NetworkType.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetworkType.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkType.NETWORK_2G;
            // Subtypes not listed, including NETWORK_TYPE_UNKNOWN, fall through to unknown.
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    /** A byte count as text in B, KB, MB or GB, e.g. 1536 gives "1.5KB". */
    public static String formatSize(long bytes) {
        // Under 1024 the count is printed as a whole number, e.g. 512 gives "512B".
        if (bytes < 1024) {
            return bytes + "B";
        }
        // Locale.US keeps a dot as the decimal separator, and "0.##" drops trailing zeros, so 1024
        // gives "1KB" and 1536000 gives "1.46MB".
        DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        double value = bytes / 1024.0;
        if (value < 1024) {
            return format.format(value) + "KB";
        }
        value /= 1024;
        if (value < 1024) {
            return format.format(value) + "MB";
        }
        // GB is the largest unit, so very large counts give values of 1024 and more, e.g. 2^41
        // bytes gives "2048GB".
        return format.format(value / 1024) + "GB";
    }

    private static NetworkInfo activeNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both yield null, which every caller here treats
        // as disconnected.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
