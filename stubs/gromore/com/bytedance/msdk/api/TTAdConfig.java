// Stand-in for GroMore's com.bytedance.msdk.api.TTAdConfig: the settings TTAdsSdk starts with.
package com.bytedance.msdk.api;

/**
 * Settings are only stored and never read in this stub, so this config starts nothing; the varargs
 * setters keep the arrays they receive, and build returns the builder's own instance, which later
 * setter calls still change.
 */
public class TTAdConfig {
    private String appId;
    private String appName;
    private boolean openAdnTest;
    private boolean panglePaid;
    private boolean debugLog;
    private boolean pangleTextureView;
    private int pangleTitleBarTheme;
    private boolean pangleShowNotify;
    private boolean pangleShowPageWhenScreenLock;
    private int[] pangleDirectDownloadNetworkType;
    private String[] pangleClearTaskReset;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder openAdnTest(boolean open) {
            config.openAdnTest = open;
            return this;
        }

        public Builder isPanglePaid(boolean paid) {
            config.panglePaid = paid;
            return this;
        }

        public Builder openDebugLog(boolean open) {
            config.debugLog = open;
            return this;
        }

        public Builder usePangleTextureView(boolean use) {
            config.pangleTextureView = use;
            return this;
        }

        public Builder setPangleTitleBarTheme(int theme) {
            config.pangleTitleBarTheme = theme;
            return this;
        }

        public Builder allowPangleShowNotify(boolean allow) {
            config.pangleShowNotify = allow;
            return this;
        }

        public Builder allowPangleShowPageWhenScreenLock(boolean allow) {
            config.pangleShowPageWhenScreenLock = allow;
            return this;
        }

        public Builder setPangleDirectDownloadNetworkType(int... types) {
            config.pangleDirectDownloadNetworkType = types;
            return this;
        }

        public Builder needPangleClearTaskReset(String... names) {
            config.pangleClearTaskReset = names;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
