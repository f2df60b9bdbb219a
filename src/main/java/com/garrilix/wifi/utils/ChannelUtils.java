package com.garrilix.wifi.utils;

import android.content.Context;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;

/**
 * The install channel that Walle wrote into the APK.
 */
public class ChannelUtils {
    private static final ChannelUtils instance = new ChannelUtils();

    public static ChannelUtils getInstance() {
        return instance;
    }

    /** The channel info, or null when the APK carries none. */
    public ChannelInfo getChannelInfo(Context context) {
        return WalleChannelReader.getChannelInfo(context);
    }
}
