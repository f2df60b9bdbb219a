/*
 * Sends register, login and code-verification requests through an HttpClient and turns each answer
 * into calls on the presenter it was built with, then on the optional listener. Each request
 * method records a numeric type and passes a wrapper from callback that sets that type again
 * before delegating to the shared onSuccess and onFailure, so a response is handled under its own
 * request's type even if another request started later.
 */
package com.garrilix.wifi.auth.model;

import com.garrilix.net.HttpClient;
import com.garrilix.wifi.listener.GenericPairListener;
import com.garrilix.wifi.auth.presenter.PhoneAuthPresenter;
import com.garrilix.wifi.main.presenter.AtmWithDrawPresenter;

/**
 * Only one presenter is ever set, depending on the constructor used. Each response is routed by
 * the requestType of the request it answers.
 */
public class AuthModel implements HttpClient.RequestCallback<Object> {

    public AtmWithDrawPresenter mainPresenter;
    public HttpClient httpClient;
    public GenericPairListener listener;
    /**
     * Holds the type of the latest request started or response being handled: 211 register, 212
     * login, 213 code verification.
     */
    public int requestType;
    public PhoneAuthPresenter authPresenter;


    public AuthModel(PhoneAuthPresenter phoneAuthPresenter) {
        this.authPresenter = phoneAuthPresenter;
        this.httpClient = new HttpClient();
    }


    public AuthModel(AtmWithDrawPresenter mainPresenter) {
        this.mainPresenter = mainPresenter;
        this.httpClient = new HttpClient();
    }


    public void register(String account, String password) {
        this.requestType = 211;
        if (httpClient != null) {
            httpClient.postRegister(account, password, callback(211));
        }
    }


    public void login(String account, String password) {
        this.requestType = 212;
        if (httpClient != null) {
            httpClient.postLogin(account, password, callback(212));
        }
    }


    public void verifyCode(String account, String password, String code) {
        this.requestType = 213;
        if (httpClient != null) {
            httpClient.postVerifyCode(account, password, code, callback(213));
        }
    }


    // 每个请求带上自己的类型，回调时按该类型分发
    private HttpClient.RequestCallback<Object> callback(final int type) {
        // requestType is rewritten with this request's type right before delegating, since the
        // field may hold a later request's value by the time the answer comes.
        return new HttpClient.RequestCallback<Object>() {
            @Override
            public void onSuccess(Object data, int code, String message) {
                requestType = type;
                AuthModel.this.onSuccess(data, code, message);
            }

            @Override
            public void onFailure(boolean b, int code, String message) {
                requestType = type;
                AuthModel.this.onFailure(b, code, message);
            }
        };
    }

    @Override
    public void onSuccess(Object data, int code, String message) {
        // mainPresenter receives every success and skips the listener. For authPresenter, a login
        // (212) success calls onCodeExpired and a verification (213) success calls onAuthSuccess;
        // a register (211) success reaches only the listener.
        if (mainPresenter != null) {
            mainPresenter.onRefresh(data, requestType);
            return;
        } else if (authPresenter != null) {
            if (requestType == 212) {
                authPresenter.onCodeExpired();
            } else if (requestType == 213) {
                authPresenter.onAuthSuccess();
            }
        }

        if (listener != null) {
            listener.onResult(data, requestType);
        }
    }


    @Override
    public void onFailure(boolean b, int code, String message) {
        // Same routing for failures: mainPresenter gets message and code; 212 calls showMessage,
        // 213 calls showError, and 211 reaches only the listener.
        if (mainPresenter != null) {
            mainPresenter.showError(message, code);
            return;
        } else if (authPresenter != null) {
            if (requestType == 212) {
                authPresenter.showMessage(message);
            } else if (requestType == 213) {
                authPresenter.showError(message);
            }
        }
        // listener is a public field assigned from outside; when it is null this step is skipped.
        if (listener != null) {
            listener.onError(message, requestType);
        }
    }

}
