/*
 * Base for dialogs anchored to the top of the screen that inflate a subclass layout, may show a
 * feed ad, keep the close button hidden for a short countdown and can start a reward video.
 * onCreateView drives the order: window setup, inflation, the prepareViews, initViews and
 * afterViewCreated hooks, ad loading, back-key handling, then the countdown, which only runs if a
 * subclass assigned closeButton in initViews. viewReady is true from view creation until dismissal
 * or closeDialog. Reward-video results come back through onSuccess and onError, which subclasses
 * override.
 */
package com.garrilix.wifi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.RewardVideoParam;
import com.garrilix.wifi.listener.ActionListener;
import com.garrilix.wifi.listener.RedPacketListener;
import com.garrilix.wifi.msdk.presenter.FeedAdPresenter;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.AppInitializer;
import com.garrilix.wifi.utils.LogUtils;

import java.lang.reflect.Field;

/**
 * 弹框类型基类fragment，可供其他功能类直接继承即可
 */
public abstract class BaseDialogFragment extends DialogFragment implements RedPacketListener, FeedAdPresenter.FeedAdListener {
    public Activity activity;
    public View contentView;
    public CountDownTimer countDownTimer;
    public boolean dismissOnBack;
    public boolean adShown;
    public boolean rewardPending;//已请求视频且弹框尚未关闭
    public boolean viewReady;
    public RewardVideoPresenter rewardPresenter;
    public ActionListener rewardListener;
    public String did;
    public boolean useExpressView;
    public LottieAnimationView lottieView;
    public ImageView closeButton;

    public String logTag = "BaseDialogFragment";
    public String tag;

    public boolean countdownRunning;//是否开启倒计时关闭弹框事件

    /**
     * True when the host can no longer be touched: no activity, activity destroyed or finishing,
     * or fragment not added or detached; subclasses check it before updating views from callbacks.
     */
    public boolean isActivityGone() {
        return activity == null || activity.isDestroyed() || activity.isFinishing() || !isAdded() || isDetached();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // DialogFragment builds the dialog before inflating the view when shown as a dialog, so
        // getDialog is expected to return it here.
        Dialog dialog = getDialog();
        activity = getActivity();
        Window window = dialog.getWindow();
        if (activity != null && window != null) {
            // Outside touches and cancel start disabled; setDismissible can re-enable them later,
            // while the back key is handled by the key listener below.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.TOP;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            AppInitializer.init(AppApplication.getInstance(), activity);
        }
        contentView = inflater.inflate(getLayoutId(), container, false);
        // Subclasses find their views in initViews, so closeButton and useExpressView must be set
        // there or in prepareViews to affect the ad loading and countdown that follow.
        prepareViews();
        initViews(contentView);
        viewReady = true;
        loadExpressAd(contentView);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 返回键始终被消费，仅在允许时关闭弹框
                    if (dismissOnBack) {
                        dismissAllowingStateLoss();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        afterViewCreated();
        // Fetched after the hooks, once activity is set; showRewardVideo fetches it again if it is
        // still null.
        rewardPresenter = RewardVideoPresenter.getInstance(activity);
        // Runs last so that a closeButton assigned in initViews is seen; with no close button no
        // countdown starts.
        startCloseCountdown();
        return contentView;
    }

    /**
     * Hides the close button and reveals it after 3500 ms; the 1000 ms tick does nothing.
     * countdownRunning blocks a second start while one runs, and onFinish clears it through
     * cancelTimerFor, so a later call can start a new countdown.
     */
    public final void startCloseCountdown() {
        if (closeButton != null && !countdownRunning) {
            cancelCloseTimer();
            countdownRunning = true;
            closeButton.setVisibility(View.INVISIBLE);
            countDownTimer = new CountDownTimer(3500, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    closeButton.setVisibility(View.VISIBLE);
                    cancelTimerFor(BaseDialogFragment.this);
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Skipped when AppApplication.adsDisabled is set or the layout has no tt_express_container.
     */
    public final void loadExpressAd(View view) {
        if (AppApplication.adsDisabled) {
            return;
        }
        FrameLayout containerFullVideoAds = view.findViewById(R.id.tt_express_container);
        if (null == containerFullVideoAds) {
            return;
        }
        if (AppApplication.adsDisabled) {
            containerFullVideoAds.setVisibility(View.INVISIBLE);
            return;
        }
        // Registers this dialog as the presenter's listener and passes tag and did for reporting,
        // so both must be set before the view is created, as show does for tag.
        FeedAdPresenter feedAdPresenter = FeedAdPresenter.getInstance(activity);
        feedAdPresenter.setListener(this);
        feedAdPresenter.setReportParams(true, tag, did);
        // useExpressView chooses between showFeedAd and resumeFeedAd for the same container.
        if (useExpressView) {
            feedAdPresenter.showFeedAd(containerFullVideoAds, true, activity);
        } else {
            feedAdPresenter.resumeFeedAd(containerFullVideoAds, activity);
        }
        // onAdLoaded is called right after the request is issued, not from an ad callback.
        onAdLoaded();
    }

    public void onAdLoaded() {

    }

    public void prepareViews() {

    }

    public abstract void initViews(View contentView);

    public void afterViewCreated(){

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Any dismissal, including the back key and closeDialog, clears viewReady and stops the
        // timer, so late callbacks see the dialog as gone.
        viewReady = false;
        cancelCloseTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public abstract int getLayoutId();

    public void setRewardListener(ActionListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    /**
     * needListener decides whether rewardListener.onAction fires. The animation and timer are
     * stopped before dismissAllowingStateLoss, whose exceptions are caught and printed so closing
     * does not throw to the caller.
     */
    public void closeDialog(boolean needListener) {
        if (this.rewardListener != null && needListener) {
            this.rewardListener.onAction();
        }
        if (lottieView != null) {
            lottieView.cancelAnimation();
            lottieView = null ;
        }
        cancelCloseTimer();
        viewReady = false;
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the task id and did into the presenter, turning null or empty into "", and sets this
     * dialog as listener so results reach onSuccess and onError. A nonzero showType selects
     * showRewardVideoWithType; 0 uses showRewardVideo.
     */
    public void showRewardVideo(RewardVideoParam rewardVideoParam) {
        if (rewardPresenter == null) {
            rewardPresenter = RewardVideoPresenter.getInstance(activity);
        }
        String taskId = rewardVideoParam.getTaskId();
        String did = rewardVideoParam.getDid();
        int showType = rewardVideoParam.getShowType();
        rewardPresenter.setTaskInfo(rewardVideoParam.getPosition(), TextUtils.isEmpty(taskId) ? "" : taskId, TextUtils.isEmpty(did) ? "" : did);
        rewardPresenter.setListener(this);
        if (rewardVideoParam.isForceShow()) {
            rewardPresenter.setForceShow(true);
        } else {
            rewardPresenter.setForceShow(false);
        }
        if (showType != 0) {
            rewardPresenter.showRewardVideoWithType(rewardVideoParam.getType(), showType, activity);
        } else {
            rewardPresenter.showRewardVideo(rewardVideoParam.getType(), activity);
        }
    }


    @Override
    public void onSuccess(int gold, String hashid) {

    }

    @Override
    public void onError(String msg) {
        // Only the exact message "RewardVideoErrorFull" closes the dialog here; other errors leave
        // it open unless a subclass acts.
        if ("RewardVideoErrorFull".equals(msg)) {
            closeDialog(true);
        }
    }

    /**
     * Has no effect before the dialog exists; back-key closing follows dismissOnBack, because the
     * key listener consumes the back key either way.
     */
    public void setDismissible(boolean dismissible) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(dismissible);
            dialog.setCancelable(dismissible);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        this.tag = tag;
        LogUtils.i(tag, "===上报模块===");
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showFallback(manager, tag);
        }
    }

    public boolean isViewReady() {
        return viewReady;
    }

    /**
     * Uses reflection to set DialogFragment's mDismissed to false and mShownByMe to true, as a
     * normal show would, then adds the fragment in a transaction that tolerates saved state.
     * Reflection failures are only printed, and the add still happens.
     */
    public void showFallback(FragmentManager manager, String tag) {
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);

        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, true);

        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Static entry used by the timer's onFinish to reach the outer dialog instance.
     */
    public static void cancelTimerFor(BaseDialogFragment dialog) {
        dialog.cancelCloseTimer();
    }

    /**
     * Resets countdownRunning and cancels and drops any timer; with no timer it only logs and
     * clears the flag, so repeated calls are harmless.
     */
    public final void cancelCloseTimer() {
        LogUtils.d(logTag, "cancelTimerOut");
        countdownRunning = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
