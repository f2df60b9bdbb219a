package com.garrilix.wifi.utils;

import android.text.TextUtils;

/**
 * In-app links: "scheme://type?params" with a scheme other than http or https, e.g.
 * "wifi://flop". The type names the page or task the app opens for the link.
 */
public class SchemeUtils {

    public static boolean isSchemeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        int end = url.indexOf("://");
        if (end <= 0) {
            return false;
        }
        String scheme = url.substring(0, end);
        return !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }

    /** The type of an in-app link (the part after "://" up to '/', '?' or '#'); "" for any other url. */
    public static String getSchemeType(String url) {
        if (!isSchemeUrl(url)) {
            return "";
        }
        String rest = url.substring(url.indexOf("://") + 3);
        int end = rest.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int index = rest.indexOf(c);
            if (index >= 0 && index < end) {
                end = index;
            }
        }
        return rest.substring(0, end);
    }
}
