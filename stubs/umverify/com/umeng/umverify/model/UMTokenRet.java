// Stand-in for Umeng one-click login's com.umeng.umverify.model.UMTokenRet: the JSON result a
// UMTokenResultListener receives.
package com.umeng.umverify.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads only code, msg and token, and offers no getMsg, unlike the SDK class.
 */
public class UMTokenRet {
    private String code;
    private String msg;
    private String token;

    public static UMTokenRet fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            UMTokenRet ret = new UMTokenRet();
            ret.code = obj.optString("code");
            ret.msg = obj.optString("msg");
            ret.token = obj.optString("token");
            return ret;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
