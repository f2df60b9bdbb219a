// Stand-in for the ByteDance content (drama/draw video) SDK's com.bytedance.sdk.dp.DPSdkConfig.
package com.bytedance.sdk.dp;

/**
 * Settings are only stored here: nothing in this stub reads debug, partner, secureKey or appId,
 * and DPSdk.init uses only the init listener, posting onInitComplete(true).
 */
public class DPSdkConfig {
    private boolean debug;
    private boolean needInitAppLog;
    private String partner;
    private String secureKey;
    private String appId;
    InitListener initListener;

    public interface InitListener {
        void onInitComplete(boolean result);
    }

    public static class Builder {
        private final DPSdkConfig config = new DPSdkConfig();

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder needInitAppLog(boolean need) {
            config.needInitAppLog = need;
            return this;
        }

        public Builder partner(String partner) {
            config.partner = partner;
            return this;
        }

        public Builder secureKey(String secureKey) {
            config.secureKey = secureKey;
            return this;
        }

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder initListener(InitListener listener) {
            config.initListener = listener;
            return this;
        }

        public DPSdkConfig build() {
            return config;
        }
    }
}
