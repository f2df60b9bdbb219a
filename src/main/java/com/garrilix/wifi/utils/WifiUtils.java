package com.garrilix.wifi.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.garrilix.AppApplication;

public class WifiUtils {

    /** The connected WiFi's signal as text, or "获取信号强度失败" when it cannot be read. */
    public static String getSignalStrengthText(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null || info.getRssi() >= 0 || info.getRssi() <= -127) {
            return "获取信号强度失败";
        }
        return formatSignalStrength(info.getRssi());
    }

    /** The connected WiFi's name without quotes, or "" when there is none or it is hidden. */
    public static String getSsid() {
        Context context = AppApplication.getAppContext();
        WifiManager wifiManager = context == null ? null : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** A signal strength in dBm as text; a value of 0 or more is no reading. */
    public static String formatSignalStrength(int dbm) {
        if (dbm >= 0) {
            return "信号强度未知";
        }
        return "信号强度" + dbm + "dBm";
    }
}
