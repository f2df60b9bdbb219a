// Stand-in for Umeng one-click login's com.umeng.umverify.view.UMAuthUIConfig: the look of the
// one-key login page, built with UMAuthUIConfig.Builder and handed to
// UMVerifyHelper.setAuthUIConfig.
package com.umeng.umverify.view;

public class UMAuthUIConfig {
    private String navText;
    private int screenOrientation;

    public static class Builder {
        private final UMAuthUIConfig config = new UMAuthUIConfig();

        public Builder setNavText(String navText) {
            config.navText = navText;
            return this;
        }

        public Builder setScreenOrientation(int screenOrientation) {
            config.screenOrientation = screenOrientation;
            return this;
        }

        public UMAuthUIConfig create() {
            return config;
        }
    }
}
