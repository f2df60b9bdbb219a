package com.garrilix.wifi.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    /** The first number in the text, e.g. "最高可得20元" gives "20"; "" when there is none. */
    public static String getNumber(String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = NUMBER.matcher(text);
        return matcher.find() ? matcher.group() : "";
    }
}
