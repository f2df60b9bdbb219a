/*
 * Drives the idiom-guessing screen: GuessIdiomModel fetches page data, questions and answer
 * results using the stored "sid" value, and dispatchData routes the returned beans to
 * GuessIdiomView by type. The refreshingQuestion flag gates loading. While a question is held,
 * loadData only stops the view's refresh and loadQuestion(false) fetches nothing, until
 * submitAnswer or showError clears the flag. Lifecycle calls forward to the view, and onStart asks
 * again for any question the view still holds.
 */
package com.garrilix.wifi.luckly.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garrilix.wifi.bean.GIAnswerBean;
import com.garrilix.wifi.bean.GIPageBean;
import com.garrilix.wifi.bean.GIQuestionBean;
import com.garrilix.wifi.listener.GuessIdiomListener;
import com.garrilix.wifi.luckly.model.GuessIdiomModel;
import com.garrilix.wifi.luckly.view.GuessIdiomView;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SpUtils;

public class GuessIdiomPresenter{
    public GuessIdiomModel model;
    public GuessIdiomView view;
    public Activity activity;
    // Set once a question has been received, cleared on answer submit or error
    public boolean refreshingQuestion =false;

    public GuessIdiomPresenter(Activity activity, GuessIdiomListener listener, boolean isFullScreen) {
        this.activity = activity;
        this.view = new GuessIdiomView(activity, this,listener,isFullScreen);
        model=new GuessIdiomModel(this);
    }

    public View getView(){
        if (view!=null){
            return view.getRootView();
        }
        return null;
    }

    public void onResume() {
        if (view!=null){
            view.startBannerAutoPlay();
        }
    }

    public void dispatchData(Object bean) {
        if (view==null) return;
        if (bean instanceof GIPageBean) {
            GIPageBean pageBean = (GIPageBean) bean;
            view.handlePageBean(pageBean);
        }else if (bean instanceof GIQuestionBean){
            refreshingQuestion =true;
            GIQuestionBean questionBean = (GIQuestionBean) bean;
            view.showQuestion(questionBean);
        }else if (bean instanceof GIAnswerBean){
            GIAnswerBean answerBean = (GIAnswerBean) bean;
            view.onAnswerSelected(answerBean);
        }
    }

    /**
     * With a question held, no page request is made and the view's refresh is stopped; otherwise
     * page data is requested for the stored sid.
     */
    public void loadData() {
        if (activity==null) return;
        if (refreshingQuestion){
            if(view!=null){
                view.stopRefresh();
            }
        }else {
            String sid = SpUtils.getString("sid", activity);
            model.loadData(sid);
        }
    }

    public void onStart() {
        if (view!=null){
            view.onVisible();
            // Back on the page, a held question is asked for again: the home tab and the idiom
            // screen share it, and the other one may have answered it meanwhile.
            if (view.question!=null){
                // This bypasses refreshingQuestion, so the question is asked for even while the
                // flag is set.
                model.loadQuestion(SpUtils.getString("sid", activity));
            }
        }
    }

    public void submitAnswer(String q, String answer) {
        if (activity==null) return;
        String sid = SpUtils.getString("sid", activity);
        // The flag is cleared before the request goes out, so a later loadQuestion(false) fetches
        // again whatever the answer result is.
        refreshingQuestion =false;
        model.submitAnswer(sid,q,answer);
    }

    public void showQuestion() {
        if (view!=null) {
            view.requestPageData();
        }
    }

    public void release() {
        if (view!=null){
            view.onDestroy();
        }
        if (model!=null){
            model.release();
        }
    }

    public void onPause() {
        if (view!=null){
            view.onInvisible();
        }
    }

    public void showError(int errorType,String msg) {
        // The flag is cleared before the view check, so a failed load never leaves loading
        // blocked, even when the view is gone.
        refreshingQuestion =false;
        if (view==null) return;
        view.onDataLoadFailed(errorType,msg);
    }

    /**
     * true delegates to loadData, which may only stop the refresh; false asks for a question only
     * when none is held. For example, after a question arrives, loadQuestion(false) does nothing
     * until an answer is submitted.
     */
    public void loadQuestion(boolean isLastCount) {
        if (activity==null) return;
        LogUtils.d("GuessIdiomPresenter","isLastCount = "+isLastCount+" isRefreshQuestion = "+ refreshingQuestion);
        String sid = SpUtils.getString("sid", activity);
        if (isLastCount){
            loadData();
        }else {
            if (!refreshingQuestion){
                model.loadQuestion(sid);
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        view.createView(savedInstanceState);
    }
}
