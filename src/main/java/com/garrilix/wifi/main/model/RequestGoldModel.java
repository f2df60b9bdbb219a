/*
 * Requests download gold from the server and reports the amount to NetSpeedPresenter. requestGold
 * tags the call with 1200. onSuccess serialises the response back to JSON with Gson, reads "gold"
 * and passes it to updateProgress. Failures and parse errors go to showError with the same tag.
 * cancel stops the client's requests, and reset does nothing.
 */
package com.garrilix.wifi.main.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import com.garrilix.net.HttpClient;
import com.garrilix.wifi.main.presenter.NetSpeedPresenter;

import org.json.JSONObject;

public class RequestGoldModel implements HttpClient.Callback {

    public HttpClient httpClient;
    /**
     * A local tag, separate from requestGold's String requestCode parameter, which is sent to the
     * server. onSuccess acts only on 1200.
     */
    public int requestCode;
    public NetSpeedPresenter presenter;

    public RequestGoldModel(NetSpeedPresenter presenter) {
        this.presenter = presenter;
        httpClient = new HttpClient();
    }

    public void cancel() {
        if (httpClient != null) {
            httpClient.cancel();
        }
    }

    public void requestGold(String requestCode, String packageName, String cleanSizeB, String downloadKb) {
        if (httpClient != null) {
            // The bare requestCode on the next line is the String parameter, which shadows this
            // field.
            this.requestCode = 1200;
            httpClient.requestDownloadGold(requestCode, packageName, cleanSizeB, downloadKb, this);
        }
    }

    @Override
    public void onFailed(boolean isNetError, int errorCode, String errorMessage) {
        if (presenter != null) {
            presenter.showError(errorMessage, requestCode);
        }
    }

    @Override
    public void onSuccess(Object data, int code, String msg) {
        // A null response produces no callback at all: neither updateProgress nor showError.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1200:
                if (presenter != null) {
                    JSONObject jsonObject;
                    try {
                        Gson gson = new Gson();
                        // The data is turned back into JSON so that "gold" can be read. A missing
                        // or null gold gives 0, so {"gold":null} results in updateProgress(0,
                        // 1200).
                        String dataStr = gson.toJson(data);
                        // An empty serialisation also ends without any callback.
                        if (TextUtils.isEmpty(dataStr)) {
                            break;
                        }
                        jsonObject = new JSONObject(dataStr);
                        int gold = 0;
                        if (!jsonObject.isNull("gold")) {
                            gold = jsonObject.getInt("gold");
                        }
                        if (presenter != null) {
                            presenter.updateProgress(gold, requestCode);
                        }
                    } catch (Exception e) {
                        if (presenter != null) {
                            presenter.showError("出现错误，稍后重试", requestCode);
                        }
                        e.printStackTrace();
                    }
                    break;
                }
                break;
        }
    }

    public void reset() {
    }
}
