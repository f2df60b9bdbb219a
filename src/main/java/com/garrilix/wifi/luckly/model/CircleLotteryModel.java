package com.garrilix.wifi.luckly.model;

import com.garrilix.net.HttpClient;
import com.garrilix.wifi.luckly.presenter.CircleLotteryPresenter;
import com.garrilix.wifi.utils.LogUtils;

/**
 * Draws on the lottery wheel. The server picks the result and counts the draw; the result goes to
 * the presenter's dispatchData. When the server says today's draws are used up (302) the presenter's
 * onRefresh tells the user; any other failure goes to showError.
 */
public class CircleLotteryModel implements HttpClient.Callback {
    public static final int REQUEST_DRAW = 2;
    public CircleLotteryPresenter presenter;
    public HttpClient netClient;

    public CircleLotteryModel(CircleLotteryPresenter presenter) {
        this.presenter = presenter;
        netClient = new HttpClient();
    }

    public void loadData(String sid) {
        netClient.requestLotteryDraw(sid, this);
    }

    // 取消未完成的请求
    public void release() {
        netClient.cancel();
    }

    // 没有要清理的缓存状态；进行中的抽奖请求保留，转盘等待它的结果
    public void clearState() {
    }

    @Override
    public void onSuccess(Object data, int code, String msg) {
        if (presenter != null) {
            presenter.dispatchData(data, REQUEST_DRAW);
        }
    }

    @Override
    public void onFailed(boolean serverError, int errCode, String errMsg) {
        LogUtils.d("CircleLotteryModel", "errCode = " + errCode + " errMsg = " + errMsg);
        if (presenter == null) {
            return;
        }
        if (errCode == 302) {
            presenter.onRefresh();
        } else {
            presenter.showError(errMsg, REQUEST_DRAW);
        }
    }
}
