// Stand-in for Umeng one-click login's com.umeng.umverify.listener.UMTokenResultListener; both
// methods get a UMTokenRet as JSON.
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
