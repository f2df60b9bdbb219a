/*
 * A custom frame layout showing the reward-video task: an icon, a title, progress of watched
 * videos, and a button whose text is either a cooldown countdown or a server label.
 * setVideoTaskInfo copies the server data into the views and stores the status, the cooldown flag
 * and a random token. The click handler reads that state to refuse during cooldown, launch a
 * reward video through the shared presenter, or show a toast. Until data has been set, status is 0
 * and the token is null, so a tap only shows the task-finished toast.
 */
package com.garrilix.wifi.main.view.binder;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeRewardVideoTaskEvent;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.AdUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.TimeFormatUtils;
import com.garrilix.wifi.utils.ToastUtils;

public class VideoTaskView extends FrameLayout implements View.OnClickListener {

    public Context context;
    public ImageView iconView;
    public TextView titleView;
    public TextView descView;
    public TextView buttonText;
    public LinearLayout videoAdLayout;
    public ProgressBar  progressBar;
    public String randStr;

    public VideoTaskView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * Inflates with no parent and then adds the result, so the layout's root becomes a child of
     * this frame.
     */
    public final void initViews(Context context){
        this.context = context;
        View view = View.inflate(context, R.layout.video_task_view, null);
        videoAdLayout = view.findViewById(R.id.videoAdLay);
        iconView = view.findViewById(R.id.iconIv);
        titleView = view.findViewById(R.id.titleTv);
        descView = view.findViewById(R.id.desTv);
        buttonText = view.findViewById(R.id.button);
        progressBar = view.findViewById(R.id.progress);
        addView(view);
        // Only the video-ad area responds to taps, not the whole view.
        videoAdLayout.setOnClickListener(this);
    }

    public VideoTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public int status;
    public boolean coolingDown;

    @Override
    public void onClick(View view) {
        // The cooldown check comes first, so a waiting task shows the cooldown toast even when
        // status is 1.
        if(coolingDown) {
            ToastUtils.showToastWithDuration("视频冷却中，请稍后再来",5000);
            return;
        }
        if(status == 1){
            showVideoAd(context);
        }else if(status == 2){
            ToastUtils.showToast("去提现");
        }else {
            ToastUtils.showToast("今天任务已经完成，明日再来");
        }
    }

    public void setVideoTaskInfo(VideoTaskInfo videoTaskInfo){

        if (videoTaskInfo == null || videoTaskInfo.getData() == null){
            return;
        }

        Context context = getContext();
        // The icon loads only while the view sits in a live activity, but the request uses the
        // application context, so it is not tied to that activity's lifecycle.
        if(context != null && context instanceof Activity){
            Activity activity= (Activity) context;
            if(!activity.isDestroyed() && !activity.isFinishing()){
                // URLs ending in .gif are decoded as animated GIFs in ARGB_8888, with the decoded
                // resource cached on disk; anything else, including a null icon, goes through the
                // default load.
                if (videoTaskInfo.getData().getIcon() != null && videoTaskInfo.getData().getIcon().endsWith(".gif")) {
                    LogUtils.d("imageUrl", "gif imageUrl = " + videoTaskInfo.getData().getIcon());
                    Glide.with(AppApplication.getAppContext()).asGif().diskCacheStrategy(DiskCacheStrategy.RESOURCE).format(DecodeFormat.PREFER_ARGB_8888).load(videoTaskInfo.getData().getIcon()).into(iconView);
                } else {
                    Glide.with(AppApplication.getAppContext()).load(videoTaskInfo.getData().getIcon()).into(iconView);
                }
            }
        }
        randStr = videoTaskInfo.getData().getRand_str();
        String money = videoTaskInfo.getData().getMoney();
        // With a money value, the title comes from a formatted string resource parsed as HTML;
        // otherwise the server title is used as plain text.
        if(TextUtils.isEmpty(money)){
            titleView.setText(videoTaskInfo.getData().getTitle());
        }else {
            if(context != null){
                titleView.setText(Html.fromHtml(context.getString(R.string.video_task, money)));
            }
        }
        //奖励视频的总数
        int totalCount = videoTaskInfo.getData().getVideo_total();
        //已经完成的视频数量
        int videoCount = videoTaskInfo.getData().getVideo_num();
        // The bar is updated only when the total is positive and not exceeded: 3 of 5 sets max 5
        // and progress 3, while a total of 0 or 6 of 5 leaves the bar as it was. The text below
        // always shows the raw pair.
        if(totalCount > 0 && videoCount <= totalCount){
            progressBar.setMax(totalCount);
            progressBar.setProgress(videoCount);
        }
        descView.setText(videoCount + "/" + totalCount);
        //下次领取需要等候的时间
        int time = videoTaskInfo.getData().getRemain_time();
        // Any positive remaining time puts the view in cooldown; the value is multiplied by 1000
        // before formatting, e.g. 90 becomes 90000.
        if(time >=1){
            coolingDown = true;
            buttonText.setTextSize(13);
            buttonText.setText(TimeFormatUtils.formatCountdown(time*1000));
        }else{
            coolingDown = false;
            buttonText.setTextSize(11);
            buttonText.setText(videoTaskInfo.getData().getBtn_name());
        }
        // Status 2 and any unknown status share the disabled background; only status 1 gets the
        // active selector.
        status = videoTaskInfo.getData().getStatus();
        if(status == 1){
            buttonText.setBackgroundResource(R.drawable.selector_video_task);
        }else if(status == 2){
            buttonText.setBackgroundResource(R.drawable.task_btn_main_disable);
        }else{
            buttonText.setBackgroundResource(R.drawable.task_btn_main_disable);
        }
    }

    public final void showVideoAd(Context context){
        LogUtils.d("VideoTaskItemViewBinder","--showVideoAd--调用激励视频");
        // Nothing happens when ads are disabled, and the context is cast to an activity, so a
        // non-activity context would throw here.
        if(context != null && AdUtils.isAdEnabled()){
            Activity activity = (Activity) context;
            RewardVideoPresenter rewardVideoPresenter = RewardVideoPresenter.getInstance(activity);
            // The token saved by the last data update is attached to the reward request, and a
            // null listener is set on the shared presenter.
            rewardVideoPresenter.setTaskInfo(HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK,randStr,"");
            rewardVideoPresenter.setListener(null);
            rewardVideoPresenter.showRewardVideo(13 * 1000, activity);
        }
    }
}
