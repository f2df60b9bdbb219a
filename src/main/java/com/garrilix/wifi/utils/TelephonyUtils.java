/*
 * Reads the SIM operator code from TelephonyManager and turns a missing service or a null code
 * into an empty string, so callers never receive null.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyUtils {

    /** The SIM operator's MCC+MNC, e.g. "46000"; "" without a SIM. */
    public static String getOperatorCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = manager == null ? null : manager.getSimOperator();
        return code == null ? "" : code;
    }
}
