// Stand-in for com.meituan.android.walle:library (not served): the channel written into the APK by walle.
package com.meituan.android.walle;

public class ChannelInfo {

    private final String channel;

    public ChannelInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
