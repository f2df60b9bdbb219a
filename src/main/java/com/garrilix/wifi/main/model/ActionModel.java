/*
 * Posts an action for a token and opus id through HttpClient and hands the reply to
 * AtmWithDrawPresenter. Failures go to showMessage with the error message and code; successes go
 * to onUserInfo tagged with requestCode.
 */
package com.garrilix.wifi.main.model;

import com.garrilix.net.HttpClient;
import com.garrilix.wifi.main.presenter.AtmWithDrawPresenter;

public class ActionModel implements HttpClient.Callback<Object> {
    public HttpClient httpClient;
    public int requestCode;
    public AtmWithDrawPresenter presenter;

    public ActionModel(AtmWithDrawPresenter presenter) {
        this.presenter = presenter;
        httpClient = new HttpClient();
    }

    @Override
    public void onFailed(boolean isNetError, int errorCode, String errorMessage) {
        if (presenter != null) {
            presenter.showMessage(errorMessage, errorCode);
        }
    }

    @Override
    public void onSuccess(Object data, int code, String msg) {
        if (presenter != null) {
            presenter.onUserInfo(data, requestCode);
        }
    }

    public void requestAction(String token, String opusId) {
        // Set before the request so that onSuccess reports 111. A single field, so a later request
        // would overwrite it.
        requestCode = 111;
        if (httpClient != null) {
            httpClient.postAction(token, opusId, this);
        }
    }
}
