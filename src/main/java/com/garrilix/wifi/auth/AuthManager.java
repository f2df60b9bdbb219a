package com.garrilix.wifi.auth;

import androidx.fragment.app.FragmentActivity;

import com.umeng.umverify.UMVerifyHelper;

/**
 * Creates the helper that sets up the one-key login page for one verification attempt.
 */
public class AuthManager {

    public static AuthHelper create(FragmentActivity activity, UMVerifyHelper verifyHelper) {
        return new AuthHelper(activity, verifyHelper);
    }
}
