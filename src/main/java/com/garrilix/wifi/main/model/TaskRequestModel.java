/*
 * Sends a task request for a space id and routes each reply by the code of the last request sent.
 * Replies for codes 113 and 114 go to the GenericPairListener along with the code, even when the
 * payload is null. All other replies go to the DayAtmPresenter: it gets only non-null results, and
 * failures are shown to it as a toast message.
 */
package com.garrilix.wifi.main.model;

import com.garrilix.net.HttpClient;
import com.garrilix.wifi.listener.GenericPairListener;
import com.garrilix.wifi.main.presenter.DayAtmPresenter;

/**
 * 任务请求模块
 */
public class TaskRequestModel implements HttpClient.Callback<Object> {
    public int requestCode;
    /**
     * The constructor does not set this; while it is null, replies for codes 113 and 114 are
     * dropped.
     */
    public GenericPairListener listener;
    public DayAtmPresenter presenter;
    public HttpClient netClient;

    public TaskRequestModel(DayAtmPresenter presenter) {
        this.presenter = presenter;
        netClient = new HttpClient();
    }

    /**
     * 处理请求的任务结果
     */
    @Override
    public void onSuccess(Object obj, int resultCode, String msg) {
        if (requestCode == 113 || requestCode == 114) {
            if (listener != null) {
                listener.onResult(obj, requestCode);
            }
            return;
        }
        if (obj == null) return;
        if (presenter != null) {
            presenter.onResult(obj);
        }

    }

    /**
     * 网络请求错误回调
     *
     * @param serverError 该错误是否来自于服务器的信息
     * @param errCode     错误码
     * @param errMsg      错误信息
     */
    @Override
    public void onFailed(boolean serverError, int errCode, String errMsg) {
        if (requestCode == 113 || requestCode == 114) {
            if (listener != null) {
                listener.onError(errMsg, errCode);
            }
            return;
        }
        if (presenter != null) {
            presenter.showToast(errMsg, 1);
        }
    }

    /**
     * 加载任务
     */
    public void load(String spaceId) {
        // Sets the code to 111, so this request's replies go to the presenter rather than the
        // listener.
        requestCode = 110 + 1;
        if (netClient != null) {
            netClient.requestByCode(spaceId, this);
        }
    }

    public void cancelRequest() {
        if (netClient != null) {
            netClient.cancel();
        }
    }
}
