// Stand-in for GroMore's com.bytedance.msdk.api.TTVideoOption: video play options of a request.
package com.bytedance.msdk.api;

/**
 * Options are only stored here: no stubbed ad reads them, unlike the SDK, which applies them to
 * playback.
 */
public class TTVideoOption {
    private boolean muted;
    private float admobAppVolume;
    private GDTExtraOption gdtExtraOption;
    private BaiduExtraOptions baiduExtraOptions;

    public static class Builder {
        private final TTVideoOption option = new TTVideoOption();

        public Builder setMuted(boolean muted) {
            option.muted = muted;
            return this;
        }

        public Builder setAdmobAppVolume(float volume) {
            option.admobAppVolume = volume;
            return this;
        }

        public Builder setGDTExtraOption(GDTExtraOption extra) {
            option.gdtExtraOption = extra;
            return this;
        }

        public Builder setBaiduExtraOption(BaiduExtraOptions extra) {
            option.baiduExtraOptions = extra;
            return this;
        }

        public TTVideoOption build() {
            return option;
        }
    }
}
