/*
 * Binds the reward-video task row and decides what a tap on it does. onBindViewHolder fills the
 * title, progress, tips, icon and button from the item's data. It also copies three values into
 * the VideoTaskViewHolder: the random string, whether a cooldown is running, and the status code.
 * onClick reads only those copied values, so it acts on the state from the last bind. During a
 * cooldown a tap shows a toast, status 1 plays a reward video, status 2 opens the withdraw screen,
 * and any other status reports the day's task as done.
 */
package com.garrilix.wifi.main.view.binder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeRewardVideoTaskEvent;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.main.activity.AtmWithDrawActivity;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.AdUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.TimeFormatUtils;
import com.garrilix.wifi.utils.ToastUtils;

import me.drakeet.multitype.ItemViewBinder;

//观看激励视频

public class VideoTaskBinder extends ItemViewBinder<VideoTaskInfo, VideoTaskBinder.VideoTaskViewHolder> {
    @NonNull
    @Override
    public VideoTaskViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.video_task_view, parent, false);
        return new VideoTaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoTaskViewHolder holder, @NonNull VideoTaskInfo item) {
        // A missing item or data block leaves the recycled view unchanged, including the holder's
        // stored status and cooldown flag.
        if (item == null || item.getData() == null) {
            return;
        }
        holder.setRandStr(item.getData().getRand_str());
        // When money has text, the title is the video_task string resource with the amount
        // inserted, parsed as HTML; otherwise the plain title is used. With a null context, the
        // title keeps its old text.
        String money = item.getData().getMoney();
        if (TextUtils.isEmpty(money)) {
            holder.getTitleView().setText(item.getData().getTitle());
        } else {
            Context context = holder.itemView.getContext();
            if (context != null) {
                holder.getTitleView().setText(Html.fromHtml(context.getString(R.string.video_task, money)));
            }
        }
        //最大进度
        int maxProgress = item.getData().getVideo_total();
        //当前进度
        int currentProgress = item.getData().getVideo_num();
        // Max and progress are only set when the total is positive and not exceeded, otherwise
        // the bar is cleared; the text below still shows the raw pair, e.g. "3/0".
        if (maxProgress > 0 && currentProgress <= maxProgress) {
            holder.getProgressBar().setMax(maxProgress);
            holder.getProgressBar().setProgress(currentProgress);
        } else {
            holder.getProgressBar().setProgress(0);
        }
        // For example, 3 watched out of 10 shows "3/10".
        holder.getDescView().setText(currentProgress + "/" + maxProgress);

        holder.getTipsView().setText(item.getData().getDescribe());
        //剩余督查时长,单位s
        int remainTime = item.getData().getRemain_time();
        // During a cooldown the button shows the remaining time in 13sp text; for example, 125 s
        // is passed as 125000 ms. Otherwise it shows the button name in 11sp. onClick checks only
        // the countingDown flag.
        if (remainTime > 1) {//1s内就去掉这个限制
            //視頻冷卻中
            holder.setCountingDown(true);
            holder.getButtonView().setTextSize(13);
            holder.getButtonView().setText(TimeFormatUtils.formatCountdown(remainTime * 1000));
        } else {
            holder.setCountingDown(false);
            holder.getButtonView().setTextSize(11);
            holder.getButtonView().setText(item.getData().getBtn_name());
        }
        holder.setStatus(item.getData().getStatus());

        // Statuses 1 and 2 get the same clickable background; any other status gets the disabled
        // one.
        if (holder.getStatus2() == 1) {
            holder.getButtonView().setBackgroundResource(R.drawable.selector_video_task);

        } else if (holder.getStatus2() == 2) {
            holder.getButtonView().setBackgroundResource(R.drawable.selector_video_task);
        } else {
            holder.getButtonView().setBackgroundResource(R.drawable.task_btn_main_disable);
        }

        // Same icon rule as the home task row: .gif urls are decoded as animated GIFs in ARGB_8888
        // with the decoded resource cached on disk, and other urls use Glide's default load.
        String imageUrl = item.getData().getIcon();
        if (imageUrl != null && imageUrl.endsWith(".gif")) {
            LogUtils.d("imageUrl", "gif imageUrl = " + imageUrl);
            Glide.with(AppApplication.getAppContext())
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .load(item.getData().getIcon())
                    .into(holder.getIconView());
        } else {
            Glide.with(AppApplication.getAppContext())
                    .load(item.getData().getIcon())
                    .into(holder.getIconView());
        }

        LogUtils.d("VideoTaskItemViewBinder", "maxProgress = " + maxProgress
                + " currentProgress = " + currentProgress
                + " remainTime = " + remainTime);
    }

    /**
     * Holds the row's views plus the values onClick needs, and listens for taps on the whole row.
     */
    public static class VideoTaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleView;
        private TextView descView;
        private ProgressBar progressBar;

        private TextView tipsView;
        private TextView buttonView;

        /**
         * Random string from the data, passed as task info when a video is requested.
         */
        private String randStr;
        private ImageView iconView;
        private int status;// 1 观看视频，2 前往提现

        private boolean countingDown;//显示倒计时

        public VideoTaskViewHolder(@NonNull View itemView) {
            super(itemView);
            LinearLayout videoAdLay = itemView.findViewById(R.id.videoAdLay);
            iconView = itemView.findViewById(R.id.iconIv);
            titleView = itemView.findViewById(R.id.titleTv);
            descView = itemView.findViewById(R.id.desTv);
            tipsView = itemView.findViewById(R.id.tips);

            buttonView = itemView.findViewById(R.id.button);
            progressBar = itemView.findViewById(R.id.progress);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemView == null) {
                return;
            }
            Context context = itemView.getContext();
            if (context == null) {
                return;
            }
            // The cooldown check comes first, so even status 1 or 2 only shows a toast with
            // duration 5000 while counting down.
            if (countingDown) {
                ToastUtils.showToastWithDuration("视频冷却中，请稍后再来", 5000);
            } else {
                if (status == 1) {
                    showVideoAd(context);
                } else if (status == 2) {
                    context.startActivity(new Intent(context, AtmWithDrawActivity.class));
                } else {
                    ToastUtils.showToast("今天任务已经完成，明日再来");
                }
            }
        }

        //视频激励
        public final void showVideoAd(Context context) {
            LogUtils.d("VideoTaskItemViewBinder", "--showVideoAd--调用激励视频");
            // With ads disabled, the tap does nothing and shows no toast.
            if (!AdUtils.isAdEnabled()) {
                return;
            }
            // The row's context is cast to Activity for the presenter. The video is tagged with
            // the flow reward position and randStr, and the presenter's listener is set to null.
            RewardVideoPresenter rewardVideoPresenter = RewardVideoPresenter.getInstance((Activity) context);
            rewardVideoPresenter.setTaskInfo(HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK, randStr, "");
            rewardVideoPresenter.setListener(null);
            rewardVideoPresenter.showRewardVideo(12000, (Activity) context);
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus2() {
            return status;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getDescView() {
            return descView;
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public TextView getTipsView() {
            return tipsView;
        }

        public TextView getButtonView() {
            return buttonView;
        }

        public ImageView getIconView() {
            return iconView;
        }

        public void setRandStr(String randStr) {
            this.randStr = randStr;
        }

        public void setCountingDown(boolean countingDown) {
            this.countingDown = countingDown;
        }
    }//end of VideoTaskViewHolder

}
