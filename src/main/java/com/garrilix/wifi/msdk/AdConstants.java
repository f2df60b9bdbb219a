/*
 * Gathers the fixed identifiers the ad code reads: the mediation app id, the drama SDK partner,
 * key and app id, and one slot id per ad format, each behind a static getter. It also holds public
 * request codes and tokens, and reads an old-user flag from Hawk storage.
 */
package com.garrilix.wifi.msdk;

import com.garrilix.wifi.utils.LogUtils;
import com.orhanobut.hawk.Hawk;

public class AdConstants {

    public static String getAppId() {
        return "YOUR_MEDIATION_APP_ID";
    }


    public static String getNativeSlotId() {
        return "946005222";
    }

    public static String getInterstitialSlotId() {
        return "946005216";
    }

    public static String getPartnerName() {
        return "YOUR_DP_PARTNER";
    }

    public static String getSecureKey() {
        return "YOUR_DP_SECURE_KEY";
    }

    public static String getDramaAppId() {
        return "YOUR_DP_APP_ID";
    }

    public static String getRewardSlotId() {
        return "946005215";
    }

    /**
     * Public and non-final, so any class can reassign these for the rest of the process.
     */
    public static String secretTokenA = "YOUR_SECRET_TOKEN_A";
    public static String secretTokenB = "YOUR_SECRET_TOKEN_B";


    public static int requestCodeA = 385350;
    public static int requestCodeB = 385351;
    public static int requestCodeC = 385352;


    /**
     * Returns false when nothing is stored under KEY_IS_OLD_USER, and logs the value on every
     * call.
     */
    public static boolean isOldUser(){
        boolean isOldUser = Hawk.get("KEY_IS_OLD_USER", Boolean.FALSE).booleanValue();
        LogUtils.d("HomeBatteryChangeModel", "AdCodeUtils isOldUser = " + isOldUser);
        return isOldUser;
    }

    public static String getDrawSlotId() {
        return "887460163";
    }

    public static String getSplashSlotId() {
        return "946005228";
    }

    public static String getFullScreenSlotId() {
        return "946005218";
    }

    public static String getFeedSlotId() {
        return "887459747";
    }

    public static String getExpressBannerSlotId() {
        return "946005225";
    }

    public static String getExpressRewardSlotId() {
        return "946008172";
    }

    public static String getFeedExpressSlotId() {
        return "946008167";
    }

}
