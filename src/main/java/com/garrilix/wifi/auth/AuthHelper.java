package com.garrilix.wifi.auth;

import android.content.pm.ActivityInfo;

import androidx.fragment.app.FragmentActivity;

import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.view.UMAuthUIConfig;

/**
 * Sets up the UMVerify one-key login page before the token request and tears it down once the
 * token result has arrived.
 */
public class AuthHelper {
    public FragmentActivity activity;
    public UMVerifyHelper verifyHelper;

    public AuthHelper(FragmentActivity activity, UMVerifyHelper verifyHelper) {
        this.activity = activity;
        this.verifyHelper = verifyHelper;
    }

    /**
     * Configures the login page the SDK shows for the token request.
     */
    public void start() {
        verifyHelper.setAuthUIConfig(new UMAuthUIConfig.Builder()
                .setNavText("手机号认证")
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .create());
    }

    /**
     * The page keeps its configuration while the host is paused, so nothing is set again here.
     */
    public void onResume() {
    }

    /**
     * Drops the result listener, so a late token result no longer reaches the host.
     */
    public void release() {
        verifyHelper.setAuthListener(null);
    }
}
