package com.garrilix.wifi.luckly.model;

import android.os.Bundle;

import com.garrilix.net.HttpClient;
import com.garrilix.wifi.luckly.presenter.CircleLotteryPresenter;

/**
 * Loads the lottery wheel's page: draws per day, draws used today, the rules text and the
 * image/H5 ads. The page goes to the presenter's dispatchData, a failure to showError.
 */
public class LuckyDataModel implements HttpClient.Callback {
    public static final int REQUEST_PAGE = 1;
    public CircleLotteryPresenter presenter;
    public HttpClient netClient;

    public LuckyDataModel(CircleLotteryPresenter presenter) {
        this.presenter = presenter;
        netClient = new HttpClient();
    }

    public void loadData(String sid) {
        netClient.requestLotteryPage(sid, this);
    }

    public void release() {
        netClient.cancel();
    }

    // 页面数据每次都从服务器读取，没有要清理或恢复的状态
    public void clearState() {
    }

    public void restoreState(Bundle bundle) {
    }

    @Override
    public void onSuccess(Object data, int code, String msg) {
        if (presenter != null) {
            presenter.dispatchData(data, REQUEST_PAGE);
        }
    }

    @Override
    public void onFailed(boolean serverError, int errCode, String errMsg) {
        if (presenter != null) {
            presenter.showError(errMsg, REQUEST_PAGE);
        }
    }
}
