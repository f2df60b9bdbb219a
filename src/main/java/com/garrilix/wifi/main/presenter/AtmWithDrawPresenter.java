/*
 * Drives the withdrawal screen. Requests go out through ActionModel, WithdrawModel and AuthModel,
 * and their outcomes are routed back to the WithdrawAtmFragment, mostly by request code. All three
 * models share the session id read from SpUtils in the constructor. The WeChat binding flow runs
 * in order: sendWechatAuth asks the WeChat app for authorization, fetchAccessToken exchanges the
 * returned code for an openid and access token, fetchUserInfo loads the profile, and bindWechat
 * posts it to the server. OkHttp answers on a worker thread, so every response is handled through
 * activity.runOnUiThread before touching toasts or the view.
 */
package com.garrilix.wifi.main.presenter;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.garrilix.AppApplication;
import com.garrilix.wifi.auth.model.AuthModel;
import com.garrilix.wifi.bean.UserInfo;
import com.garrilix.wifi.bean.WechatBean;
import com.garrilix.wifi.bean.WithdrawResult;
import com.garrilix.wifi.listener.GenericPairListener;
import com.garrilix.wifi.listener.ResponseListener;
import com.garrilix.wifi.main.fragment.WithdrawAtmFragment;
import com.garrilix.wifi.main.model.ActionModel;
import com.garrilix.wifi.main.model.WechatBindModel;
import com.garrilix.wifi.main.model.WithdrawModel;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AtmWithDrawPresenter implements GenericPairListener<WithdrawResult> {
    public final WithdrawModel wechatModel;
    public WithdrawAtmFragment view;
    public Activity activity;
    public ActionModel model;
    public String logTag = "AtmWithDrawPresenter";
    public AuthModel authModel;
    /**
     * Read once at construction, so every later request uses this value even if the stored sid
     * changes.
     */
    public final String sid;
    /**
     * Null until initWxApi runs. sendWechatAuth creates it on first use.
     */
    public IWXAPI wxApi;


    public AtmWithDrawPresenter(Activity activity, WithdrawAtmFragment view) {
        this.activity = activity;
        this.view = view;
        // Each model receives this presenter as its callback target, which is how results reach
        // onResult, onError and the other routing methods.
        this.model = new ActionModel(this);
        wechatModel = new WithdrawModel(this);
        authModel = new AuthModel(this);
        sid = SpUtils.getString("sid", activity);
    }


    /**
     * A new client is built for each call. The interceptor adds JSON and keep-alive headers to
     * every request, and "identity" asks the server not to compress the body.
     */
    public static OkHttpClient buildHttpClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request().newBuilder().addHeader("Content-Type", "application/json;charset=UTF-8")
                                .addHeader("Accept-Encoding", "identity")
                                .addHeader("Connection", "keep-alive")
                                .addHeader("Accept", ":application/json")
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    public void fetchAccessToken(String code) {
        OkHttpClient okHttpClient = buildHttpClient();
        // Builds the OAuth2 token-exchange URL from the authorization code, with
        // grant_type=authorization_code.
        final String url = "https://api.weixin.qq.com/sns/oauth2/access_token" + "?appid="
                + "YOUR_WECHAT_APP_ID"
                + "&secret="
                + "YOUR_WECHAT_APP_SECRET"
                + "&code="
                + code + "&grant_type=authorization_code";
        final Request request = new Request.Builder()
                .url(url)
                .get()//默认就是GET请求，可以不写
                .build();
        // enqueue returns at once and the callbacks run on an OkHttp worker thread, which is why
        // both branches post their UI work to the activity.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG","网络连接失败，请重试...");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("网络连接失败，请重试...");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the worker thread before switching threads, because an
                // OkHttp response body can be consumed only once.
                final String body = response.body().string();
                final String responseStr = new String(body.getBytes("UTF-8"), "UTF-8");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(logTag, "---------- responseStr getWeiXinInfo received");
                        try {
                            JSONObject jsonObject = new JSONObject(responseStr);
                            // getString throws when openid or access_token is missing, as in an
                            // error reply. That case ends in the catch below and shows the
                            // bind-failure toast.
                            String openId = jsonObject.getString("openid");
                            String access_token = jsonObject.getString("access_token");

                            fetchUserInfo(openId, access_token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast("绑定失败，请稍后再试！");
                        }
                    }
                });
            }
        });
    }

    /**
     * Forwards authentication errors to view.onAuthError.
     */
    public void showError(String error, int code) {
        if (null != view) {
            view.onAuthError(error, code);
        }
    }

    /**
     * Creates the WeChat API handle and registers the app id, which must happen before sendReq is
     * used.
     */
    public final void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public void postAction() {
        if (model != null) {
            // The action type is "ltv" when AppApplication.useLtvChannel is set and "1" otherwise.
            String type = AppApplication.useLtvChannel ? "ltv" : "1";
            model.requestAction(sid, type);
        }
    }

    /**
     * The snsapi_userinfo scope is requested because fetchUserInfo later reads the profile with
     * the resulting token. The state string tags this as a bind request.
     */
    public void sendWechatAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_bind";
        if (wxApi == null) {
            initWxApi();
        }
        wxApi.sendReq(req);
        // Set only after sendReq, so the app-wide flag is raised each time an auth request is
        // handed to WeChat.
        AppApplication.skipNextSplash = true;
    }

    /**
     * Model failures reach the fragment with the arguments reversed into (requestCode, error)
     * order.
     */
    @Override
    public void onError(String error, int requestCode) {
        if (view != null) {
            view.onWithdrawError(requestCode,error);

        }
    }

    @Override
    public void onResult(WithdrawResult response, int requestCode) {
        if (view != null) {
            view.onWithdrawResult(requestCode,response);

        }
    }




    /**
     * 通过用户的OPENID获取用户的基本信息
     *
     * @param openId       用户的OPENID
     * @param access_token 获取AccessToken 方法获取AccessToken
     */
    public void fetchUserInfo(String openId, String access_token) {
        // Uses the same JSON-header client as the token exchange.
        OkHttpClient okHttpClient = buildHttpClient();
        String url = "https://api.weixin.qq.com/sns/userinfo" + "?lang=zh_CN" + "&access_token="
                + access_token + "&openid=" + openId;
        final Request request = new Request.Builder()
                .url(url)
                .get()//默认就是GET请求，可以不写
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("网络连接失败，请重试...");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body().string();
                final String responseStr = new String(body.getBytes("UTF-8"), "UTF-8");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(logTag, "---------- responseStr getThirdPartBindInfo =" + responseStr);
                        // Gson yields null for an empty body, and then nothing is bound.
                        WechatBean bean = new Gson().fromJson(responseStr, WechatBean.class);
                        if (bean == null) {
                            return;
                        }
                        bindWechat(bean);
                    }
                });
            }
        });
    }

    /**
     * Registers through AuthModel with the stored sid and the caller's from value.
     */
    public void registerAuth(String from) {
        if(authModel != null){
            authModel.register(sid,from);
        }
    }

    /**
     * Starts a withdrawal through WithdrawModel with the stored sid and the three given fields.
     */
    public void withdraw(String agId, String zfbZh, String zfbName) {
        if(wechatModel != null){
            wechatModel.requestWithdraw(sid,agId,zfbZh,zfbName);
        }
    }

    /**
     * Only requestCode 211 is handled, and the response object is not read. It simply tells the
     * view that authentication succeeded.
     */
    public void onRefresh(Object response, int requestCode) {
        if(requestCode == 211){
            if(view != null){
                view.onAuthSuccess();
            }
        }
    }

    /**
     * Acts only when requestCode is 111 and the response is a UserInfo. Anything else is ignored.
     */
    public void onUserInfo(Object response, int requestCode) {
        if(requestCode == 111){
            if(response instanceof UserInfo){
                if(view != null){
                    view.onUserInfoLoaded((UserInfo) response);
                }
            }

        }
    }




    /**
     * Shown through the same onWithdrawError path as model failures.
     */
    public void showMessage(String message, int code) {
        if(view != null){
            view.onWithdrawError(code,message);
        }
    }

    /**
     * Success is signalled through onError with code 200, which shows a success toast and hands
     * the bean to the view. Any other code, and any call to onSuccess, shows the bind-failure
     * message with code 0.
     */
    public void bindWechat(WechatBean bean) {
        new WechatBindModel(new ResponseListener() {
            @Override
            public void onError(int code, String error) {
                if (code == 200) {
                    ToastUtils.showToast("绑定成功！");
                    if (view != null) {
                        view.onWechatBound(bean);
                    }
                } else {
                    if (view != null) {
                        view.onWithdrawError(0,"绑定失败，请稍后再试！");
                    }

                }
            }

            @Override
            public void onSuccess(String message) {
                if (view != null) {
                    view.onWithdrawError(0,"绑定失败，请稍后再试！");
                }
            }
        }).bindWechat(sid, bean);

    }
}
