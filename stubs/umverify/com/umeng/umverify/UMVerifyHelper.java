// Stand-in for Umeng one-click login's com.umeng.umverify.UMVerifyHelper. No carrier gateway is
// reachable here, so getLoginToken always fails (on the main thread): 600007 without a ready SIM,
// else 600011 (no token). The host then falls back to SMS verification.
package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class UMVerifyHelper {
    private UMTokenResultListener listener;
    private String authSDKInfo;
    private UMAuthUIConfig authUIConfig;

    private UMVerifyHelper(UMTokenResultListener listener) {
        this.listener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(listener);
    }

    public void setAuthSDKInfo(String info) {
        authSDKInfo = info;
    }

    // The listener that getLoginToken reports to; null drops the result.
    public void setAuthListener(UMTokenResultListener listener) {
        this.listener = listener;
    }

    // The look of the login page; kept, though this stand-in never shows the page.
    public void setAuthUIConfig(UMAuthUIConfig config) {
        authUIConfig = config;
    }

    public void getLoginToken(Context context, int timeoutMs) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean simReady = tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
        final String ret;
        try {
            ret = new JSONObject()
                    .put("code", simReady ? "600011" : "600007")
                    .put("msg", simReady ? "获取token失败" : "未检测到sim卡")
                    .put("requestCode", 0)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onTokenFailed(ret);
            }
        });
    }

    // No login page is ever shown by this stand-in.
    public void quitLoginPage() {
    }
}
