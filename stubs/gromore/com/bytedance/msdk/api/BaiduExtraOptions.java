// Stand-in for GroMore's com.bytedance.msdk.api.BaiduExtraOptions: Baidu video options.
package com.bytedance.msdk.api;

/**
 * Both options are only stored; nothing in this stub reads them.
 */
public class BaiduExtraOptions {
    private int gdtExtraOption;
    private boolean cacheVideoOnlyWifi;

    public static class Builder {
        private final BaiduExtraOptions options = new BaiduExtraOptions();

        public Builder setGDTExtraOption(int option) {
            options.gdtExtraOption = option;
            return this;
        }

        public Builder setCacheVideoOnlyWifi(boolean onlyWifi) {
            options.cacheVideoOnlyWifi = onlyWifi;
            return this;
        }

        public BaiduExtraOptions build() {
            return options;
        }
    }
}
