package com.garrilix.wifi.luckly.model;

import com.garrilix.net.HttpClient;
import com.garrilix.wifi.luckly.presenter.GuessIdiomPresenter;

/**
 * Requests of the idiom quiz: the page (draws per day and used), the question on screen and the
 * answer, which the server judges and counts as a draw. Every reply goes to the presenter's
 * dispatchData, every failure to showError with the server's code.
 */
public class GuessIdiomModel implements HttpClient.Callback {
    public GuessIdiomPresenter presenter;
    public HttpClient netClient;

    public GuessIdiomModel(GuessIdiomPresenter presenter) {
        this.presenter = presenter;
        netClient = new HttpClient();
    }

    public void loadData(String sid) {
        netClient.requestIdiomPage(sid, this);
    }

    public void loadQuestion(String sid) {
        netClient.requestIdiomQuestion(sid, this);
    }

    public void submitAnswer(String sid, String questionId, String optionId) {
        netClient.submitIdiomAnswer(sid, questionId, optionId, this);
    }

    public void release() {
        netClient.cancel();
    }

    @Override
    public void onSuccess(Object data, int code, String msg) {
        if (presenter != null) {
            presenter.dispatchData(data);
        }
    }

    @Override
    public void onFailed(boolean serverError, int errCode, String errMsg) {
        if (presenter != null) {
            presenter.showError(errCode, errMsg);
        }
    }
}
