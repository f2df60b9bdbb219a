package com.garrilix.wifi.utils;

import com.orhanobut.hawk.Hawk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Once-a-day checks. Each check has an id naming the Hawk key where its last date is stored with
 * {@link #getCurrentDate()}.
 */
public class DateUtils {

    /** Today's date, as stored under the date keys. */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** Whether the date stored for the id is today. An id without a key has no date stored. */
    public static boolean isSameDay(int id) {
        String key = dateKey(id);
        return key != null && getCurrentDate().equals(Hawk.get(key, ""));
    }

    private static String dateKey(int id) {
        switch (id) {
            case 9:
                return "KEY_APP_START_TIMES_DATE";
            case 10:
                return "KEY_ADD_GOLD_DATE";
            case 17:
                return "KEY_SHOW_DAY_TX_SHARE";
            default:
                return null;
        }
    }
}
