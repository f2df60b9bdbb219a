/*
 * Delivers a question bean with an answer bean and an isLast flag, or a failure message.
 */
package com.garrilix.wifi.listener;

import com.garrilix.wifi.bean.GIAnswerBean;
import com.garrilix.wifi.bean.GIQuestionBean;

public interface GuessIdiomListener {
    void onFail(String msg);
    void onQuestion(GIQuestionBean data, GIAnswerBean rem, boolean isLast);
}
