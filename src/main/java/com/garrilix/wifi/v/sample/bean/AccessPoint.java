/*
 * Models one Wi-Fi network built from a scan result, a saved WifiConfiguration or a Parcel, and
 * turns its state into security codes, a 0 to 3 signal level, a sort order and a localized status
 * string. updateFromScan and loadConfiguration fill the identity fields, while setConfiguration,
 * updateInfo and forgetNetwork move the point between unsaved, saved and active. networkId decides
 * isSaved and networkInfo decides isActive. isNetworkEnabled, getDisableReason and getStatusString
 * reach some platform members by reflection and fall back to defaults when that fails.
 * buildConfiguration turns an unsaved point and its password into a new WifiConfiguration.
 */
package com.garrilix.wifi.v.sample.bean;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.garrilix.wifi.R;

import java.lang.reflect.Method;

public class AccessPoint implements Parcelable, Comparable<AccessPoint> {

    /**
     * SSID without surrounding quotes; equals, hashCode and the final tie-break of compareTo use
     * it alone.
     */
    public String ssid;
    public String bssid;
    public int securityType;
    /**
     * Only updated when scan security is 2; otherwise it keeps its previous value, 0 for a new
     * point.
     */
    public int pskType = 0;
    public WifiConfiguration configuration;
    public WifiInfo wifiInfo;
    public NetworkInfo networkInfo;
    /**
     * Raw RSSI in dBm from the last scan; Integer.MAX_VALUE means no level is known, as for a
     * point built from a configuration.
     */
    public int level = Integer.MAX_VALUE;
    /**
     * Starts true and is turned false only by a scan reporting security 0; no shown code sets it
     * back to true.
     */
    public boolean secured = true;
    /**
     * Only the scan-result constructor assigns this, and getStatusString reads it, so points made
     * from a configuration or a Parcel need it assigned before asking for a status.
     */
    public Context context;
    /**
     * Must be set before buildConfiguration for WEP or PSK points, since its length and pattern
     * are read there.
     */
    public String password;
    /**
     * INVALID_NETWORK_ID means not saved; isSaved, isActive and matchesInfo all test against it.
     */
    public int networkId = WifiConfiguration.INVALID_NETWORK_ID;

    public AccessPoint(Context context, ScanResult result) {
        this.context = context;
        updateFromScan(result);
    }

    /**
     * Removes one pair of quotes only when both the first and last characters are quotes; null or
     * empty input gives an empty string, and a single quote character is returned unchanged
     * because the length must exceed 1.
     */
    public static String stripQuotes(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        int len = input.length();
        if (len > 1 && input.charAt(0) == '"' && input.charAt(len - 1) == '"') {
            return input.substring(1, len - 1);
        }
        return input;
    }

    // Security types: 0 none, 1 WEP, 2 PSK, 3 EAP
    public static int getSecurity(ScanResult result) {
        // Checks run in the order WEP, PSK, EAP and the first match wins, so capabilities naming
        // both PSK and EAP give 2.
        if (result.capabilities.contains("WEP")) {
            return 1;
        } else if (result.capabilities.contains("PSK")) {
            return 2;
        } else if (result.capabilities.contains("EAP")) {
            return 3;
        }
        return 0;
    }

    /**
     * Maps a saved configuration to the same 0 to 3 codes: WPA_PSK key management wins, then
     * WPA_EAP or IEEE8021X, and otherwise a non-null first WEP key gives 1.
     */
    public static int getConfigSecurity(WifiConfiguration config) {
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return 2;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return 3;
        }
        return (config.wepKeys[0] != null) ? 1 : 0;
    }

    // PSK types: 0 unknown, 1 WPA, 2 WPA2, 3 WPA/WPA2
    public static int getPskType(ScanResult result) {
        // The text WPA2-PSK does not contain the substring WPA-PSK, so the two flags are found
        // independently and having both gives 3.
        boolean wpa = result.capabilities.contains("WPA-PSK");
        boolean wpa2 = result.capabilities.contains("WPA2-PSK");
        if (wpa2 && wpa) {
            return 3;
        } else if (wpa2) {
            return 2;
        } else if (wpa) {
            return 1;
        }
        return 0;
    }

    public AccessPoint(WifiConfiguration configuration) {
        loadConfiguration(configuration);
    }

    /**
     * Maps RSSI linearly from -100 to -55 onto 0 to numLevels-1 and truncates. With numLevels 4,
     * rssi -70 gives (30 × 3) / 45 = 2, and -56 gives 2.93, truncated to 2, so the top level needs
     * -55 or above.
     */
    public static int calculateSignalLevel(int rssi, int numLevels) {
        if (rssi <= -100) {
            return 0;
        } else if (rssi >= -55) {
            return numLevels - 1;
        } else {
            float inputRange = (-55 - -100);
            float outputRange = (numLevels - 1);
            return (int) ((float) (rssi - -100) * outputRange / inputRange);
        }
    }

    /**
     * PSK names are refined by pskType; an unknown pskType falls back to PSK and an unknown
     * security code to NONE.
     */
    public static String getSecurityName(int security, int pskType) {
        switch (security) {
            case 1:
                return "WEP";
            case 2:
                switch (pskType) {
                    case 1:
                        return "WPA";
                    case 2:
                        return "WPA2";
                    case 3:
                        return "WPA_WPA2";
                    case 0:
                    default:
                        return "PSK";
                }
            case 3:
                return "EAP";
            case 0:
            default:
                return "NONE";
        }
    }

    public int getSignalLevel() {
        // An unknown level (MAX_VALUE) or -100 and below gives 0; any other value maps into 0 to 3
        // through calculateSignalLevel.
        if (level == Integer.MAX_VALUE || level <= -100) return 0;
        return calculateSignalLevel(level, 4);
    }

    @Override
    public int compareTo(@NonNull AccessPoint that) {
        if (this.isActive() && !that.isActive()) return -1;
        if (!this.isActive() && that.isActive()) return 1;
        if (this.level != Integer.MAX_VALUE && that.level == Integer.MAX_VALUE) return -1;
        if (this.level == Integer.MAX_VALUE && that.level != Integer.MAX_VALUE) return 1;
        if (this.isSaved() && !that.isSaved()) return -1;
        if (!this.isSaved() && that.isSaved()) return 1;
        int difference = that.getSignalLevel() - this.getSignalLevel();
        return (difference != 0) ? difference : this.ssid.compareToIgnoreCase(that.ssid);
    }

    @Override
    public boolean equals(Object obj) {
        // Only the SSID is compared, so points with the same name but a different BSSID or
        // security count as equal.
        if (obj == null) {
            return false;
        } else if (this == obj) {
            return true;
        } else if (obj instanceof AccessPoint) {
            AccessPoint other = (AccessPoint) obj;
            return ssid.equals(other.ssid);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built from ssid alone so that it agrees with equals.
        int result = 0;
        result += 23 * ssid.hashCode();
        return result;
    }

    public DetailedState getDetailedState() {
        // Null when no NetworkInfo has been attached by updateInfo or read from a Parcel.
        if (null != networkInfo) {
            return networkInfo.getDetailedState();
        }
        return null;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Takes the unquoted SSID (null becomes empty), BSSID, security code and networkId from a
     * saved configuration, so the point counts as saved unless that id is invalid.
     */
    public final void loadConfiguration(WifiConfiguration config) {
        ssid = (config.SSID == null ? "" : stripQuotes(config.SSID));
        bssid = config.BSSID;
        securityType = getConfigSecurity(config);
        networkId = config.networkId;
        configuration = config;
    }

    /**
     * Attaches the given WifiInfo and NetworkInfo when they belong to this point, or else clears
     * any held before. Returns true only when the point gains or loses wifiInfo, so replacing one
     * matching wifiInfo with another returns false.
     */
    public boolean updateInfo(WifiConfiguration config, WifiInfo info, NetworkInfo networkInfo) {
        boolean changed = false;
        if (info != null && matchesInfo(config, info)) {
            changed = (wifiInfo == null);
            wifiInfo = info;
            this.networkInfo = networkInfo;
        } else if (wifiInfo != null) {
            changed = true;
            wifiInfo = null;
            this.networkInfo = null;
        }
        return changed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * When both configurations are enterprise, they match by FQDN. Otherwise SSID and security
     * code must match, and this point must not already hold a configuration.
     */
    public final boolean matchesConfig(WifiConfiguration config) {
        if (isEnterprise(config) && configuration != null && isEnterprise(configuration)) {
            return config.FQDN.equals(configuration.FQDN);
        } else {
            return ssid.equals(stripQuotes(config.SSID)) && securityType == getConfigSecurity(config)
                    && configuration == null;
        }
    }

    public final boolean matchesInfo(WifiConfiguration config, WifiInfo info) {
        // A saved non-enterprise point matches by network id alone and ignores the config
        // argument.
        if (!isEnterprise(configuration) && networkId != WifiConfiguration.INVALID_NETWORK_ID) {
            return (networkId == info.getNetworkId()) ;
        }
        if (config != null) {
            return matchesConfig(config);
        } else {
            // With no configuration, the SSID reported by WifiInfo is compared once its quotes are
            // removed.
            return ssid.equals(stripQuotes(info.getSSID()));
        }
    }

    /**
     * Leaves an existing configuration untouched; otherwise it creates one with the quoted SSID
     * and open, WEP or WPA-PSK key settings chosen by the security code.
     */
    public void buildConfiguration() {
        if (configuration != null) {
            return;
        }
        configuration = new WifiConfiguration();
        configuration.SSID = getQuotedSsid();
        switch (securityType) {
            case 0:
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;

            case 1:
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                int length = password.length();
                // A key of 10, 26 or 58 hex digits is stored unquoted as hex; any other password
                // is wrapped in quotes as text, so 0123456789 stays bare while abcde is stored
                // quoted.
                if ((length == 10 || length == 26 || length == 58)
                        && password.matches("[0-9A-Fa-f]*")) {
                    configuration.wepKeys[0] = password;
                } else {
                    configuration.wepKeys[0] = '"' + password + '"';
                }
                break;

            case 2:
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                // Exactly 64 hex digits is kept as a raw key; anything else, such as an
                // 8-character passphrase, is wrapped in quotes.
                if (password.matches("[0-9A-Fa-f]{64}")) {
                    configuration.preSharedKey = password;
                } else {
                    configuration.preSharedKey = '"' + password + '"';
                }
                break;
        }
    }

    public String getStatusString() {
        String message = "";
        // Active points report their connection phase; inactive ones report a disable reason,
        // saved or idle.
        if (isActive()) {
            DetailedState detailedState = getDetailedState();
            // No attached NetworkInfo is reported as idle.
            if (null == detailedState) {
                message = context.getString(R.string.network_wifi_status_idle);
                return message;
            } else if (detailedState == DetailedState.CONNECTED) {
                 ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                 WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                 Network currentNetWork = null;
                 // getCurrentNetwork is looked up and called by reflection; if that fails, the
                 // exception is ignored and currentNetWork stays null.
                 try{
                     Method getCurrentNetwork = WifiManager.class.getMethod("getCurrentNetwork");
                     currentNetWork = (Network) getCurrentNetwork.invoke(wifiManager);
                 } catch (Exception ignored) {
                 }
                 NetworkCapabilities capabilities = manager.getNetworkCapabilities(currentNetWork);
                 // A connected network whose capabilities lack VALIDATED shows the no-internet
                 // text; null capabilities fall through to the normal connected text.
                 if (capabilities != null && !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                     message = context.getString(R.string.network_wifi_status_connected_no_internet);
                     return message;
                 }
            }
            switch (detailedState) {
                case IDLE:
                    message = context.getString(R.string.network_wifi_status_idle);
                    break;
                case SCANNING:
                    message = context.getString(R.string.network_wifi_status_scanning);
                    break;
                case CONNECTING:
                    message = context.getString(R.string.network_wifi_status_connecting);
                    break;
                case AUTHENTICATING:
                    message = context.getString(R.string.network_wifi_status_authenticating);
                    break;
                case OBTAINING_IPADDR:
                    message = context.getString(R.string.network_wifi_status_obtaining_ip_address);
                    break;
                case CONNECTED:
                    message = context.getString(R.string.network_wifi_status_connected);
                    break;
                case SUSPENDED:
                    message = context.getString(R.string.network_wifi_status_suspended);
                    break;
                case DISCONNECTING:
                    message = context.getString(R.string.network_wifi_status_disconnecting);
                    break;
                case DISCONNECTED:
                    message = context.getString(R.string.network_wifi_status_disconnected);
                    break;
                case FAILED:
                    message = context.getString(R.string.network_wifi_status_failed);
                    break;
                case BLOCKED:
                    message = context.getString(R.string.network_wifi_status_blocked);
                    break;
                case VERIFYING_POOR_LINK:
                    message = context.getString(R.string.network_wifi_status_verifying_poor_link);
                    break;
                default:
                    message = context.getString(R.string.network_wifi_status_idle);
                    break;
            }
            return message;
        }
        // isNetworkEnabled reports true when its reflection fails, so this branch only runs when
        // the platform says the network is disabled.
        if (!isNetworkEnabled()) {
            // Network selection disable reason codes
            switch (getDisableReason()) {
                // Reason 2 shows the disabled text, 3 password failure, and 4 and 5 network
                // failure. Any other value, including the 0 returned when the lookup fails, shows
                // the generic failure text.
                case 2:
                    message = context.getString(R.string.network_wifi_status_disabled);
                    break;
                case 3:
                    message = context.getString(R.string.network_wifi_status_password_failure);
                    break;
                case 4:
                case 5:
                    message = context.getString(R.string.network_wifi_status_network_failure);
                    break;
                default:
                    message = context.getString(R.string.network_wifi_status_wifi_failure);
                    break;
            }
        } else if (isSaved()) {
            message = context.getString(R.string.network_wifi_status_saved);
        } else {
            message = context.getString(R.string.network_wifi_status_idle);
        }
        return message;
    }

    public String getQuotedSsid() {
        return '"' + ssid + '"';
    }

    /**
     * Asks the configuration's NetworkSelectionStatus through reflection; with no configuration or
     * any reflection failure it returns true, so the point is treated as enabled.
     */
    public boolean isNetworkEnabled() {
        boolean enable = true;
        if (null != configuration) {
            try {
                Class networkSelectionStatusClz = Class.forName("android.net.wifi.WifiConfiguration$NetworkSelectionStatus");
                Method getNetworkSelectionStatusMethod = WifiConfiguration.class.getMethod("getNetworkSelectionStatus");
                Object networkSelectionStatus = getNetworkSelectionStatusMethod.invoke(configuration);
                Method isNetworkEnabledMethod = networkSelectionStatusClz.getMethod("isNetworkEnabled");
                enable = (boolean) isNetworkEnabledMethod.invoke(networkSelectionStatus);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return enable;
    }

    /**
     * True only when the config is non-null, its FQDN is non-empty and its enterprise config has
     * an EAP method other than NONE.
     */
    public final boolean isEnterprise(WifiConfiguration config) {
        return null != config
                && !TextUtils.isEmpty(config.FQDN)
                && null != config.enterpriseConfig
                && config.enterpriseConfig.getEapMethod() != WifiEnterpriseConfig.Eap.NONE;
    }

    public boolean isSaved() {
        return networkId != WifiConfiguration.INVALID_NETWORK_ID;
    }

    /**
     * Marks the point saved under the network id of the given configuration.
     */
    public void setConfiguration(WifiConfiguration config) {
        configuration = config;
        networkId = config.networkId;
    }

    /**
     * Follows the same reflective path as isNetworkEnabled and returns 0 when there is no
     * configuration or reflection fails.
     */
    public int getDisableReason() {
        int disableReason = 0;
        if (null != configuration) {
            try {
                Class networkSelectionStatusClz = Class.forName("android.net.wifi.WifiConfiguration$NetworkSelectionStatus");
                Method getNetworkSelectionStatusMethod = WifiConfiguration.class.getMethod("getNetworkSelectionStatus");
                Object networkSelectionStatus = getNetworkSelectionStatusMethod.invoke(configuration);
                Method getNetworkSelectionDisableReasonMethod = networkSelectionStatusClz.getMethod("getNetworkSelectionDisableReason");
                disableReason = (int) getNetworkSelectionDisableReasonMethod.invoke(networkSelectionStatus);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return disableReason;
    }

    /**
     * Requires attached NetworkInfo, and then either a saved network id or a state other than
     * DISCONNECTED.
     */
    public boolean isActive() {
        return networkInfo != null &&
                (networkId != WifiConfiguration.INVALID_NETWORK_ID ||
                        networkInfo.getState() != NetworkInfo.State.DISCONNECTED);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(bssid);
        dest.writeInt(securityType);
        dest.writeInt(networkId);
        dest.writeInt(pskType);
        dest.writeParcelable(configuration, flags);
        dest.writeInt(level);
        dest.writeParcelable(wifiInfo, flags);
        dest.writeParcelable(networkInfo, flags);
        dest.writeByte((byte) (secured ? 1 : 0));
    }

    public final void updateFromScan(ScanResult result) {
        ssid = result.SSID;
        bssid = result.BSSID;
        securityType = getSecurity(result);
        if (securityType == 2) {
            pskType = getPskType(result);
        }
        if (securityType == 0) {
            secured = false;
        }
        level = result.level;
    }

    /**
     * Reads back in writeToParcel's order; each parcelable field is read with its own class's
     * loader.
     */
    public AccessPoint(Parcel in) {
        ssid = in.readString();
        bssid = in.readString();
        securityType = in.readInt();
        networkId = in.readInt();
        pskType = in.readInt();
        configuration = in.readParcelable(WifiConfiguration.class.getClassLoader());
        level = in.readInt();
        wifiInfo = in.readParcelable(WifiInfo.class.getClassLoader());
        networkInfo = in.readParcelable(NetworkInfo.class.getClassLoader());
        secured = in.readByte() != 0;
    }

    /**
     * Drops the configuration and network id, so isSaved and matchesInfo then treat the point as
     * unsaved.
     */
    public void forgetNetwork(boolean disable) {
        configuration = null;
        networkId = WifiConfiguration.INVALID_NETWORK_ID;
    }

    /**
     * Parcelable creator that rebuilds points through the Parcel constructor.
     */
    public static final Creator<AccessPoint> CREATOR = new Creator<AccessPoint>() {
        @Override
        public AccessPoint createFromParcel(Parcel in) {
            return new AccessPoint(in);
        }

        @Override
        public AccessPoint[] newArray(int size) {
            return new AccessPoint[size];
        }
    };
}
