/*
 * Binds home task rows to their views and decides where a tap on a row goes. onBindViewHolder
 * copies the item's url, title, task id, view time, reward text and claimed flag into the
 * HomeTaskViewHolder. It also sets the background shape, icon, reward badge, divider, and button
 * or countdown state from the item. The holder's onClick reads only those copied fields, plus
 * whether the countdown view is showing. From them it opens another app, plays a reward video,
 * views an extracted link, dispatches by scheme type or opens the in-app web page. The listener
 * and position given to the constructor are shared by every row this binder binds, and each holder
 * receives them on bind.
 */
package com.garrilix.wifi.main.view.binder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.listener.ResultListener;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.ApkUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SchemeUtils;
import com.garrilix.wifi.utils.TimeFormatUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.web.X5WebViewActivity;

import java.net.URLDecoder;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 首页积分墙任务item
 */
public class HomeTaskBinder extends ItemViewBinder<HomeTask.DataBean.ListBean, HomeTaskBinder.HomeTaskViewHolder> {
    /**
     * Handed to every holder on bind; it receives the task id after each tap that gets past
     * onClick's checks.
     */
    private ResultListener listener;
    /**
     * One fixed value for the whole binder, not the adapter position of each row. Every holder
     * receives it and forwards it to the reward video and the web page.
     */
    private int position;

    public HomeTaskBinder(ResultListener listener, int position) {
        this.position = position;
        this.listener = listener;
    }

    @NonNull
    @Override
    public HomeTaskViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new HomeTaskViewHolder(
                inflater.inflate(R.layout.home_task_layout,
                        parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HomeTaskViewHolder holder, @NonNull HomeTask.DataBean.ListBean item) {
        // If the entry is null, the recycled view keeps whatever it showed before.
        if (item == null) {
            return;
        }
        // The task url's scheme type decides whether this row's count is stored through Hawk. Each
        // bind of a matching row overwrites the stored value, so the row bound last wins.
        String method = SchemeUtils.getSchemeType(item.getUrl());
        if ("tencentDownload".equals(method)) {
            com.orhanobut.hawk.Hawk.put("key_sdk_app_times", item.getTimes());
        }
        if ("tencentVideo".equals(method)) {
            com.orhanobut.hawk.Hawk.put("key_sdk_video_times", item.getTimes());
        }
        // Only a first row gets rounded top corners, and a row that is both first and last gets
        // the fully rounded shape. Every other row, including a last row that is not first, gets a
        // plain white fill.
        if (item.isFirst() && item.isLast()) {
            holder.getRootLayout().setBackgroundResource(R.drawable.bg_shape_white);
        } else if (item.isFirst()) {
            holder.getRootLayout().setBackgroundResource(R.drawable.bg_shape_white_top);
        } else {
            holder.getRootLayout().setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // onClick reads holder fields rather than the item, so everything it needs is copied here.
        // A recycled holder is overwritten on each bind.
        holder.setPosition(position);
        holder.setListener(listener);
        holder.setBean(item);
        holder.setTaskId(item.getTask_id());
        holder.setViewTime(item.getViewTime());
        String rewardGold = item.getRewardGold();
        // An empty reward becomes "0" for the holder, which passes it on to DispatchActivity. The
        // badge code below still tests the raw value.
        String rewardGold1 = TextUtils.isEmpty(rewardGold) ? "0" : rewardGold;
        holder.setRewardGold(rewardGold1);
        holder.setUrl(item.getUrl());
        holder.setTitle(item.getTitle());
        holder.setTodaySteps(item.getTodaySteps());
        holder.setHasGot(item.isHasGotStepRed());
        String imageUrl = item.getIcon();
        // Urls ending in .gif are decoded as animated GIFs in ARGB_8888, and the decoded resource
        // is cached on disk. Any other url, including null, takes Glide's default load.
        if (imageUrl != null && imageUrl.endsWith(".gif")) {
            LogUtils.d("iconUrl", "gif iconUrl = " + imageUrl);
            Glide.with(AppApplication.getAppContext())
                    .asGif()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .load(item.getIcon())
                    .into(holder.getIconView());
        } else {
            Glide.with(AppApplication.getAppContext())
                    .load(item.getIcon())
                    .into(holder.getIconView());
        }

        holder.getTitleView().setText(item.getTitle());
        holder.getDetailContentView().setText(item.getContent());
        holder.getButtonView().setText(item.getBtnContent());
        // A reward of "" or "0" hides the badge icon and clears the number. Otherwise the icon is
        // loaded with the row's own context, while the task icon above uses the application
        // context.
        if (TextUtils.isEmpty(item.getRewardGold()) || "0".equals(item.getRewardGold())) {
            holder.getRewardGoldView().setText("");
            holder.getRewardIconView().setVisibility(View.GONE);
        } else {
            holder.getRewardIconView().setVisibility(View.VISIBLE);
            holder.getRewardGoldView().setText(item.getRewardGold());
            Glide.with(holder.itemView.getContext())
                    .load(item.getRewardIcon())
                    .into(holder.getRewardIconView());
        }

        if (item.isHideDivider()) {
            holder.getDividerView().setVisibility(View.GONE);
        } else {
            holder.getDividerView().setVisibility(View.VISIBLE);
        }

        // The button stays active while the task is unclaimed and either limit is zero or times is
        // below maxTimes. For example, 2 of 5 stays active. 5 of 5, or any claimed task, shows 已领取
        // on the disabled background and hides the countdown.
        if ((item.getTimes() == 0 || item.getMaxTimes() == 0
                || item.getTimes() < item.getMaxTimes())
                && !item.isHasGotStepRed()) {
            holder.getButtonView().setBackgroundResource(R.drawable.selector_main_app_task);
        } else {
            holder.getTimeView().setVisibility(View.GONE);
            holder.getCountDownTipsView().setVisibility(View.GONE);
            holder.getButtonLayout().setVisibility(View.VISIBLE);
            holder.getButtonView().setText("已领取");
            holder.getButtonView().setBackgroundResource(R.drawable.task_btn_main_disable);
        }

        // Runs after the button block, so its visibilities win. A positive countdown on an
        // unclaimed task swaps the button for the timer; for example, countdown 90 goes to
        // formatCountdown as 90000 ms. While the timer is visible, onClick drops taps.
        if (item.getCountdown() > 0 && !item.isHasGotStepRed()) {
            holder.getTimeView().setVisibility(View.VISIBLE);
            holder.getCountDownTipsView().setVisibility(View.VISIBLE);
            holder.getButtonLayout().setVisibility(View.GONE);
            holder.getTimeView().setText(TimeFormatUtils.formatCountdown(item.getCountdown() * 1000));
        } else {
            holder.getButtonLayout().setVisibility(View.VISIBLE);
            holder.getTimeView().setVisibility(View.GONE);
            holder.getCountDownTipsView().setVisibility(View.GONE);
        }

        // Applied last, so a task with no count and no limit always shows its button, even with a
        // countdown pending.
        if (item.getTimes() == 0 && item.getMaxTimes() == 0) {
            holder.getTimeView().setVisibility(View.GONE);
            holder.getCountDownTipsView().setVisibility(View.GONE);
            holder.getButtonLayout().setVisibility(View.VISIBLE);
        }
        // The tip under the button is shown only when content2 has text, so a recycled row never
        // keeps an old tip.
        if (!TextUtils.isEmpty(item.getContent2())) {
            holder.getButtonTipsView().setVisibility(View.VISIBLE);
            holder.getButtonTipsView().setText(item.getContent2());
        } else {
            holder.getButtonTipsView().setVisibility(View.GONE);
        }
    }


    /**
     * Holds the row's views and a snapshot of the bound item's values, and is the click listener
     * for the whole row.
     */
    public static class HomeTaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iconView;
        private TextView buttonView;
        private TextView buttonTipsView;
        private TextView detailContentView;
        private TextView titleView;
        private ImageView rewardIconView;
        private TextView countDownTipsView;
        private ResultListener listener;
        private TextView timeView;
        private View rootLayout;

        /**
         * The task link; its scheme type or prefix picks which branch onClick takes.
         */
        private String url;
        private String title;
        /**
         * Claimed flag copied from the item. An app-install tap may also set it, and it is passed
         * to the web page.
         */
        private boolean hasGot;
        private int position;

        private int viewTime;//需要停留的时间

        private String taskId;//任务id
        private int todaySteps;//今日步数

        private LinearLayout buttonLayout;

        public View dividerView;

        /**
         * The bound item itself, so an app-install tap can mark it claimed in place and a later
         * rebind shows that state.
         */
        HomeTask.DataBean.ListBean bean;
        private TextView rewardGoldView;
        /**
         * Reward text, already turned into "0" by the binder when empty.
         */
        private String rewardGold;


        public HomeTaskViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);

            buttonView = itemView.findViewById(R.id.button);
            buttonTipsView = itemView.findViewById(R.id.button_tips);
            buttonLayout = itemView.findViewById(R.id.button_lay);
            dividerView = itemView.findViewById(R.id.divider);
            detailContentView = itemView.findViewById(R.id.detail_content);
            titleView = itemView.findViewById(R.id.title);
            rewardIconView = itemView.findViewById(R.id.rewardIconIV);
            countDownTipsView = itemView.findViewById(R.id.count_down_view_tips);
            rewardGoldView = itemView.findViewById(R.id.taskGoldNumberTV);
            timeView = itemView.findViewById(R.id.tv_time);
            rootLayout = itemView.findViewById(R.id.root_lay);

            // The whole row takes the tap, not only the button.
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

            TextView timeView = this.timeView;
            // A visible countdown, which bind shows when countdown is positive and the task
            // unclaimed, blocks the tap. A missing time view blocks it too.
            if (timeView == null || timeView.getVisibility() == View.VISIBLE) {
                return;
            }

            // Scheme urls are routed by their scheme type. Plain urls go to the shopping-app
            // prefix check or to the in-app web page.
            if (SchemeUtils.isSchemeUrl(url)) {
                String method = SchemeUtils.getSchemeType(url);
                LogUtils.i("HomeTaskItemViewBinder", "-----" + method + "-----");
                // Links for one shopping app open inside that app when its package is installed;
                // otherwise a reward video plays.
                if (!TextUtils.isEmpty(url) && url.startsWith("openapp.jdmobile:")) {
                    if (ApkUtils.isAppInstalled(context, "com.jingdong.app.mall")) {
                        ApkUtils.openAppWithUrl(context, "com.jingdong.app.mall", url);
                        LogUtils.d("HomeTaskItemViewBinder", "JD mUrl = " + url);
                    } else {
                        launchRewardVideo((Activity) context);
                        LogUtils.d("HomeTaskItemViewBinder", "is not install JD app");
                    }
                } else if ("rewardVideo".equals(method)) {
                    launchRewardVideo((Activity) context);
                } else if (method.contains("appInstall")) {
                    // Returning here also skips the task-id report at the end of onClick.
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    if (hasGot) {
                        ToastUtils.showToast("任务已经领取");
                    }
                    if (bean != null && TextUtils.isEmpty(bean.getRewardGold())) {
                        bean.setBtnContent("已领取");
                        bean.setHasGotStepRed(true);
                        hasGot = true;
                        buttonView.setText("已领取");
                        buttonView.setBackgroundResource(R.drawable.task_btn_main_disable);
                    }
                    // The page to open is the url= parameter inside the scheme url; if none is
                    // found, an empty string is parsed. Any exception from startActivity, such as
                    // no app able to handle the intent, is caught and printed.
                    String targetUrl1 = extractUrlParam(url);
                    LogUtils.d("HomeTaskItemViewBinder", "url =" + targetUrl1);
                    try {
                        Intent intent0 = new Intent();
                        intent0.setAction(Intent.ACTION_VIEW);
                        intent0.setData(Uri.parse(targetUrl1));
                        context.startActivity(intent0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Every other scheme type goes to DispatchActivity with the type, the reward
                    // text and the home position constant.
                    DispatchActivity.start(context, method, rewardGold, GoldEvent.POSITION_HOME);
                }
            } else {
                // Plain links starting with one of these shopping-app schemes, or with its mobile
                // host, open in that app when it is installed; otherwise a reward video plays.
                if (!TextUtils.isEmpty(url) && (url.startsWith("tbopen://") || url.startsWith("tmall://")
                        || url.startsWith("taobao://") || url.startsWith("m.taobao.com"))) {
                    if (ApkUtils.isAppInstalled(context, "com.taobao.taobao")) {
                        ApkUtils.openAppWithUrl(context, "com.taobao.taobao", url);
                        LogUtils.d("HomeTaskItemViewBinder", "taobao mUrl = " + url);
                    } else {
                        launchRewardVideo((Activity) context);
                        LogUtils.d("HomeTaskItemViewBinder", "is not install taobao app");
                    }
                } else {
                    // Any other plain url opens in the in-app web page. The bundle carries the
                    // link, title, a fixed task tag, the stay time, the claimed flag and the
                    // binder-wide position.
                    Intent intent = new Intent(context, X5WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Url", url);
                    bundle.putString("Title", title);
                    bundle.putString("Task", "cashRed");
                    bundle.putInt("ViewTime", viewTime);
                    bundle.putBoolean("HasGot", hasGot);
                    bundle.putInt("position", position);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
            // Reached after every branch except the empty-url return. The task id is reported
            // through onFail whenever the id is non-empty and a listener is set.
            if (taskId != null && !TextUtils.isEmpty(taskId)) {
                if (listener != null) {
                    listener.onFail(taskId);
                    LogUtils.i("HomeTaskItemViewBinder", "--mTaskId = " + taskId);
                }
            }
        }

        /**
         * Gets the presenter for this activity, tags it with the binder-wide position and empty
         * extra fields, sets its listener to null, then shows the video. Callers cast the row's
         * context to Activity.
         */
        public final void launchRewardVideo(Activity activity) {
            RewardVideoPresenter rewardVideoPresenter = RewardVideoPresenter.getInstance(activity);
            rewardVideoPresenter.setTaskInfo(position, "", "");
            rewardVideoPresenter.setListener(null);
            rewardVideoPresenter.showRewardVideo(9000, activity);
        }

        /**
         * 从解码后的链接中取出 url= 参数的值
         */
        public final String extractUrlParam(String url) {
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            // Decoding happens before splitting. A malformed % escape makes URLDecoder throw
            // IllegalArgumentException, which this method does not catch.
            url = URLDecoder.decode(url);
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            String[] dataStr = url.split("&");
            if (dataStr == null) {
                return "";
            }
            for (int i = 0; i < dataStr.length; i++) {
                String paramData = dataStr[i];
                if (!TextUtils.isEmpty(paramData) && paramData.startsWith("url=")) {
                    //url=
                    paramData = paramData.substring(4);
                    return paramData;
                }
            }
            return "";
        }

        public ImageView getIconView() {
            return iconView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getDetailContentView() {
            return detailContentView;
        }

        public TextView getButtonView() {
            return buttonView;
        }

        public TextView getButtonTipsView() {
            return buttonTipsView;
        }

        public ImageView getRewardIconView() {
            return rewardIconView;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public TextView getRewardGoldView() {
            return rewardGoldView;
        }

        public void setListener(ResultListener listener) {
            this.listener = listener;
        }

        public TextView getTimeView() {
            return timeView;
        }

        public void setBean(HomeTask.DataBean.ListBean bean) {
            this.bean = bean;
        }

        public void setTodaySteps(int todaySteps) {
            this.todaySteps = todaySteps;
        }

        public TextView getCountDownTipsView() {
            return countDownTipsView;
        }

        public LinearLayout getButtonLayout() {
            return buttonLayout;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setRewardGold(String rewardGold) {
            this.rewardGold = rewardGold;
        }

        public void setViewTime(int viewTime) {
            this.viewTime = viewTime;
        }

        public View getRootLayout() {
            return rootLayout;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public View getDividerView() {
            return dividerView;
        }

        public void setHasGot(boolean hasGot) {
            this.hasGot = hasGot;
        }
    }
}
