/*
 * Carries one synWeChat flag, which this class never assigns itself.
 */
package com.garrilix.wifi.bean;

public class SynWeChatEvent {
    private boolean synWeChat;

    public boolean isSynWeChat() {
        return synWeChat;
    }
}
