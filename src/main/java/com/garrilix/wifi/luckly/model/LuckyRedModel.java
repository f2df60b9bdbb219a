package com.garrilix.wifi.luckly.model;

import com.garrilix.net.HttpClient;
import com.garrilix.wifi.luckly.presenter.LuckyRedPresenter;

/**
 * Requests of the lucky red packets: loadData opens one packet (the server picks the result and
 * counts the draw), loadMore loads the page (draws per day and used). Replies go to the presenter's
 * dispatchData, failures to showError.
 */
public class LuckyRedModel {
    public static final int REQUEST_GO = 1;
    public static final int REQUEST_PAGE = 2;
    public LuckyRedPresenter presenter;
    public HttpClient netClient;

    public LuckyRedModel(LuckyRedPresenter presenter) {
        this.presenter = presenter;
        netClient = new HttpClient();
    }

    public void loadData(String sid) {
        netClient.requestLuckyRedDraw(sid, callback(REQUEST_GO));
    }

    public void loadMore(String sid) {
        netClient.requestLuckyRedPage(sid, callback(REQUEST_PAGE));
    }

    public void release() {
        netClient.cancel();
    }

    public final HttpClient.Callback<Object> callback(final int requestType) {
        return new HttpClient.Callback<Object>() {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                if (presenter != null) {
                    presenter.dispatchData(data, requestType);
                }
            }

            @Override
            public void onFailed(boolean serverError, int errCode, String errMsg) {
                if (presenter != null) {
                    presenter.showError(errMsg, requestType);
                }
            }
        };
    }
}
