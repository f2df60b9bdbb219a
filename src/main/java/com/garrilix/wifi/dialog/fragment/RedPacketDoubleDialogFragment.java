/*
 * Shows a dimmed, top-aligned dialog on BaseDialogFragment with a coin amount, a looping Lottie
 * animation from "atmguide.json", a close image shown after 3 s and a watch-video button. The coin
 * comes from showWithCoin or, failing that, from the "coin" argument. Watch-video sets
 * rewardPending, requests a reward video through showRewardVideo while the activity is alive, and
 * schedules a dismissal 15 s later that fires only if rewardPending is still set. Each dismissal
 * clears rewardPending and reports result 0 with "0" to an optional listener.
 */
package com.garrilix.wifi.dialog.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.bytedance.msdk.adapter.util.WeakHandler;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.RewardVideoParam;
import com.garrilix.wifi.dialog.BaseDialogFragment;
import com.garrilix.wifi.listener.DialogResultListener;
import com.garrilix.wifi.utils.LogUtils;

public class RedPacketDoubleDialogFragment extends BaseDialogFragment implements View.OnClickListener, WeakHandler.IHandler {

    private ImageView closeImage;
    private DialogResultListener listener;
    private LottieAnimationView animationView;
    private TextView coinText;
    private TextView watchVideo;
    private String coin;

    /**
     * The empty Bundle gives showWithCoin a place to store the coin for recreation.
     */
    public static RedPacketDoubleDialogFragment newInstance() {
        RedPacketDoubleDialogFragment fragment = new RedPacketDoubleDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void prepareViews() {

    }

    @Override
    public void handleMsg(Message msg) {

    }

    @Override
    public void initViews(View view) {
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(false);
        // Cancelable, but not by an outside touch, so back can close the dialog while taps outside
        // cannot.
        dialog.setCancelable(true);
        dismissOnBack = true;
        Window window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.85f);
            window.setGravity(Gravity.TOP);
        }
        logTag = "RedPacketDoubleDialogFragment";
        coinText = view.findViewById(R.id.coin_tv);
        closeImage = view.findViewById(R.id.closeIv);
        closeImage.setOnClickListener(this);
        // showWithCoin sets coin before showing and keeps it in the arguments for recreation.
        if (coin == null && getArguments() != null) {
            coin = getArguments().getString("coin");
        }
        // Appending "" makes a missing coin appear as the text "null".
        coinText.setText(coin+"");
        watchVideo = view.findViewById(R.id.watch_video);
        watchVideo.setOnClickListener(this);

        animationView = view.findViewById(R.id.atmguideIv);
        animationView.setRenderMode(RenderMode.AUTOMATIC);
        animationView.setImageAssetsFolder("atmguide");
        animationView.setAnimation("atmguide.json");
        animationView.loop(true);
        animationView.playAnimation();

        showCloseImageDelayed();
    }

    private void openRewardVideo() {
        // The video is requested only while the activity is alive. The click still sets
        // rewardPending and schedules the dismiss.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            RewardVideoParam videoParam = new RewardVideoParam();
            videoParam.setType(11001);
            videoParam.setShowType(111);
            videoParam.setForceShow(true);
            showRewardVideo(videoParam);
            LogUtils.d(logTag, "openRewardVideo  ");
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_new_user_redpacket_double;
    }

    public void setListener(DialogResultListener listener) {
        this.listener = listener;
    }

    public void showWithCoin(FragmentManager fragmentManager, String tag,String coin) {
        // coin must be stored before show, because initViews reads it when the view is built.
        this.coin = coin;
        // Without arguments, as when the fragment is built through its constructor, the coin is
        // kept only in the field.
        if (getArguments() != null) {
            getArguments().putString("coin", coin);
        }
        // tag, like activity, logTag, rewardPending and dismissOnBack, is inherited from
        // BaseDialogFragment.
        this.tag = tag;
        LogUtils.i(tag, "===上报模块=== coin = " + coin);
        super.show(fragmentManager, tag);
    }

    private void showCloseImageDelayed() {
        // Reveals the close image after 3000 ms; the null check covers a view that was never
        // built.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if(closeImage != null){
                    closeImage.setVisibility(View.VISIBLE);
                }
            }
        }, 3000);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.closeIv){
            dismissAllowingStateLoss();
        }else if(viewId == R.id.watch_video){
            // Set before the video request so the delayed task below can tell that no dismissal
            // has happened yet.
            rewardPending = true;
            openRewardVideo();
            // After 15000 ms the dialog is dismissed if it is still pending; an exception from
            // that dismissal is ignored.
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    if(rewardPending) {
                        try {
                            dismissAllowingStateLoss();
                        }catch (Exception e){

                        }
                    }
                }
            }, 15000);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing rewardPending stops the pending 15 s task from dismissing again.
        rewardPending = false;
        // Every dismissal, whether by close image, back key or the 15 s task, reports 0 and "0";
        // the listener may be null.
        if(listener != null){
            listener.onResult(0,"0");
        }
    }

}
