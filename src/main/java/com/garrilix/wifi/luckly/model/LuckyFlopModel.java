package com.garrilix.wifi.luckly.model;

import com.garrilix.net.HttpClient;
import com.garrilix.wifi.luckly.presenter.LuckyFlopPresenter;

/**
 * Requests of the lucky flop: loadData the page (draws per day and used), loadMore one flop, whose
 * result the server picks and counts. Replies go to the presenter's dispatchData, failures to
 * showMessage.
 */
public class LuckyFlopModel {
    public static final int REQUEST_PAGE = 1;
    public static final int REQUEST_FLOP = 2;
    public LuckyFlopPresenter presenter;
    public HttpClient netClient;

    public LuckyFlopModel(LuckyFlopPresenter presenter) {
        this.presenter = presenter;
        netClient = new HttpClient();
    }

    public void loadData(String sid) {
        netClient.requestFlopPage(sid, callback(REQUEST_PAGE));
    }

    public void loadMore(String sid) {
        netClient.requestFlop(sid, callback(REQUEST_FLOP));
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
                    presenter.showMessage(errMsg, requestType);
                }
            }
        };
    }
}
