/*
 * Binds a home-feed app-usage task row, picking one of two display modes by whether usage-stats
 * permission is granted. With permission, it turns the app's used minutes into a coin reward,
 * capped by the remaining allowance, and writes the reward and the adjusted minutes back into the
 * bound item. Without permission, it shows the server-given coin amount or a prompt to grant
 * permission. The view holder keeps the item and listener set on each bind. Its button click hands
 * the listener the bound item, a freshly built first-authorization item, or null, and then logs a
 * click statistic.
 */
package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMainAppTaskInfo;
import com.garrilix.wifi.listener.AppTaskListener;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.PermissionUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.view.RoundedImageView;

import me.drakeet.multitype.ItemViewBinder;

public class AppTaskBinder extends ItemViewBinder<HomeMainAppTaskInfo, AppTaskBinder.AppTaskViewHolder> {

    /**
     * Passed to every holder on bind; it may be null, in which case a click only logs the
     * statistic.
     */
    public AppTaskListener listener;

    public AppTaskBinder(AppTaskListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public AppTaskViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AppTaskViewHolder(inflater.inflate(R.layout.home_flow_task_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppTaskViewHolder holder, @NonNull HomeMainAppTaskInfo item) {
        // Holders are recycled, so the item and listener must be reassigned on every bind for the
        // click handler to act on the row now shown.
        holder.taskInfo = item;
        holder.listener = listener;
        if(PermissionUtils.hasUsageStatsPermission(holder.itemView.getContext())){
            Glide.with(holder.itemView.getContext()).load(item.getAppIcon()).into(AppTaskViewHolder.getIconView(holder));
            AppTaskViewHolder.getTitleView(holder).setText(item.getName());
            // These minutes are read before the reward branch below writes back a clamped total,
            // so a later bind of the same item shows that total instead.
            AppTaskViewHolder.getDescView(holder).setText("使用" + item.getmUsedTime() + "分钟");
            AppTaskViewHolder.getActionButton(holder).setBackground(holder.itemView.getContext().getDrawable(R.drawable.selector_main_app_task));
            //更新任务数据
            if(!TextUtils.isEmpty(item.getTotal_gold())){
                AppTaskViewHolder.getDetailView(holder).setText("已兑" + item.getTotal_gold() + "金币");
            }else{
                AppTaskViewHolder.getDetailView(holder).setText("已兑0金币");
            }
            //可以获取的时间数
            int time = item.getmUsedTime() - item.getAlreadyUsedTime();
            //用户最大可赚时间
            double maxTime = item.getAppMaxTime() - item.getCountUseAppTime();
            // Clamps to the allowance, e.g. 20 available with a maximum of 60 and 50 counted
            // leaves 10.
            if(time >= maxTime) {//可以使用的时间大于最大时间
                time = (int) maxTime;
            }
            // A zero rate or a zero maximum marks the task finished whatever the time: the gold
            // drawable is cleared and the button disabled.
            if(item.getAppSecondGold() == 0 || item.getAppMaxTime() == 0){
                AppTaskViewHolder.getActionButton(holder).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                AppTaskViewHolder.getActionButton(holder).setEnabled(false);
                AppTaskViewHolder.getActionButton(holder).setText("已完成");
            }else{
                // The button is disabled for too little time. An empty last_gold shows as 0.
                if(time < 1 || time < item.getAppMiniTime()){ //可兑换时间不足
                    AppTaskViewHolder.getActionButton(holder).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    AppTaskViewHolder.getActionButton(holder).setEnabled(false);
                    AppTaskViewHolder.getActionButton(holder).setText("已兑" + (TextUtils.isEmpty(item.getLast_gold()) ? "0" : item.getLast_gold()));
                    AppTaskViewHolder.getDetailView(holder).setText("积累时长还可以继续兑换金币哦");
                }else{
                    // The reward is clamped minutes times the rate, e.g. 10 minutes at a rate of 2
                    // gives 20.0, which is formatted once for the stored reward and again for the
                    // label.
                    double gold = time * item.getAppSecondGold();
                    holder.taskInfo.setUseAppRewardGold(NumberUtils.formatNumber(gold));
                    // Storing the clamped total means a rebind of this item recomputes the same
                    // time, and the click handler later passes these values on to the listener.
                    holder.taskInfo.setmUsedTime(time + item.getAlreadyUsedTime());
                    AppTaskViewHolder.getActionButton(holder).setEnabled(true);
                    AppTaskViewHolder.getActionButton(holder).setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_icon_gold, 0, 0, 0);
                    AppTaskViewHolder.getActionButton(holder).setText("+" + NumberUtils.formatNumber(gold));
                }
            }
        }else{
            // Without permission the icon is read from a different field than the one the
            // permitted branch uses.
            Glide.with(holder.itemView.getContext()).load(item.getApp_icon()).into(AppTaskViewHolder.getIconView(holder));
            AppTaskViewHolder.getTitleView(holder).setText(item.getName());
            AppTaskViewHolder.getDescView(holder).setText(item.getTitle());
            // An already-done flag, or a gold value of exactly "0", switches the row to the
            // authorization prompt.
            if(item.isAlready() || "0".equals(item.getGold())){
                AppTaskViewHolder.getDetailView(holder).setText("此功能需要开启权限");
                AppTaskViewHolder.getActionButton(holder).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                AppTaskViewHolder.getActionButton(holder).setBackground(holder.itemView.getContext().getDrawable(R.drawable.bg_shape_light_blue_30));
                AppTaskViewHolder.getActionButton(holder).setText("去授权");
            }else {
                String gold;
                gold = item.getGold();
                // Saved so the click handler can copy this amount into the first-authorization
                // item it builds.
                holder.taskInfo.setUseAppRewardGold(gold);
                // The description is server text parsed as HTML; an empty one clears the text a
                // recycled view still shows.
                if(!TextUtils.isEmpty(item.getDescribe())){
                    AppTaskViewHolder.getDetailView(holder).setText(Html.fromHtml(item.getDescribe()));
                }else{
                    AppTaskViewHolder.getDetailView(holder).setText("");
                }
                AppTaskViewHolder.getActionButton(holder).setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_icon_gold, 0, 0, 0);
                AppTaskViewHolder.getActionButton(holder).setBackground(holder.itemView.getContext().getDrawable(R.drawable.selector_main_app_task));
                AppTaskViewHolder.getActionButton(holder).setText("+" + gold);
            }
        }
    }

    /**
     * Holds the row's views and handles the button click using the item and listener most recently
     * assigned by the binder.
     */
    public static class AppTaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RoundedImageView iconView;
        public TextView detailView;
        public final TextView actionButton;
        public TextView titleView;
        public TextView descView;
        public Context context;
        public HomeMainAppTaskInfo taskInfo;
        public AppTaskListener listener;


        public AppTaskViewHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            iconView = (RoundedImageView) itemView.findViewById(R.id.icon);
            titleView = (TextView) itemView.findViewById(R.id.title);
            detailView = (TextView) itemView.findViewById(R.id.detail_content);
            descView = (TextView) itemView.findViewById(R.id.titleDesTv);
            actionButton = (TextView) itemView.findViewById(R.id.button);
            // Only the action button is registered, so taps elsewhere on the row are not handled
            // by this holder.
            actionButton.setOnClickListener(this);
        }

        public static TextView getDescView(AppTaskViewHolder holder) {
            return holder.descView;
        }

        public static TextView getTitleView(AppTaskViewHolder holder) {
            return holder.titleView;
        }

        public static TextView getActionButton(AppTaskViewHolder holder) {
            return holder.actionButton;
        }

        public static TextView getDetailView(AppTaskViewHolder holder) {
            return holder.detailView;
        }

        public static RoundedImageView getIconView(AppTaskViewHolder holder) {
            return holder.iconView;
        }


        @Override
        public void onClick(View v) {
            // Ignores clicks that arrive before the first bind.
            if (taskInfo == null){
                return;
            }
            switch (v.getId()) {
                case R.id.button:
                    HomeMainAppTaskInfo info = null;
                    // Permission is checked again at click time, so a grant made after the last
                    // bind sends the bound item even if the row still shows the prompt.
                    if (PermissionUtils.hasUsageStatsPermission(context)) {
                        info = taskInfo;
                    } else if (!taskInfo.isAlready()) {
                        info = new HomeMainAppTaskInfo();//首次授权
                        info.setUseAppRewardGold(taskInfo.getUseAppRewardGold());
                        info.setmPackageName("com.garrilix.liuliang.shoucishouquanjiangli");//首次授权
                        info.setmUsedTime(0);
                    }
                    if (listener != null) {
                        listener.onAppTaskClick(info);
                    }
                    break;
                default:
                    break;
            }
            // Logged for every click that gets past the null check, whether or not a listener is
            // set.
            StatisticsUtils.getInstance().onEvent(v.getContext(), "count_click_yysc");
        }
    }
}
