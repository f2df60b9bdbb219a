/*
 * Renders a home-feed lottery card whose content and tap target depend on the task's numeric type.
 * Binding first stores the item in the holder. It then shows a fixed banner, a Lottie animation or
 * a Glide-loaded image. The holder's click handler later reads that stored item to pick the screen
 * to open. Attach and detach callbacks pause the animation when the card leaves the window and
 * resume it when the card returns.
 */
package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.bumptech.glide.Glide;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeLotteryTask;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.luckly.activity.CircleLotteryActivity;
import com.garrilix.wifi.luckly.activity.GuessIdiomActivity;
import com.garrilix.wifi.luckly.activity.LuckyFlopActivity;
import com.garrilix.wifi.luckly.activity.LuckyRedActivity;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SchemeUtils;
import com.garrilix.wifi.view.RoundedImageView;

import org.greenrobot.eventbus.EventBus;

import me.drakeet.multitype.ItemViewBinder;

public class LotteryBinder extends ItemViewBinder<HomeLotteryTask, LotteryBinder.LotteryViewHolder> {
    @NonNull
    @Override
    public LotteryViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        View view = inflater.inflate(R.layout.home_main_flow_lottery_layout, viewGroup, false);
        return new LotteryViewHolder(view);
    }

    /**
     * Pauses rather than cancels, so onViewAttachedToWindow can resume from the same frame. A
     * holder whose animation is not running is left untouched.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull LotteryViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder.getLottieView() != null && holder.getLottieView().isAnimating()) {
            holder.getLottieView().pauseAnimation();
            LogUtils.d("HomeLotteryItemViewBinder", "onViewDetachedFromWindow  pauseAnimation");
        }
    }

    /**
     * Resumes only a visible, idle animation. Image-type cards, whose Lottie view is GONE, never
     * start one, and a card still animating is not restarted.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull LotteryViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        LogUtils.d("HomeLotteryItemViewBinder", "onViewAttachedToWindow  ");
        if (holder.getLottieView() != null && holder.getLottieView().getVisibility() == View.VISIBLE
                && !holder.getLottieView().isAnimating()) {
            holder.getLottieView().resumeAnimation();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull LotteryViewHolder holder, @NonNull HomeLotteryTask item) {
        // The task is stored before the type checks, so the click handler routes by the item now
        // shown, even for types no branch below handles.
        holder.setTask(item);
        // Type 9 puts a fixed banner resource in place of any image. Clearing Glide first cancels
        // a load still pending from this view's earlier bind, which could otherwise draw over the
        // banner.
        if (item.getType() == 9) {
            holder.getLottieView().setVisibility(View.GONE);
            holder.getImageView().setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext()).clear(holder.getImageView());
            // The banner is set on each type 9 bind; bgLoaded only guards loading the animation.
            holder.getImageView().setBackgroundResource(R.mipmap.banner_xydzp);
        } else if (item.getType() == 11) {
            holder.getLottieView().setVisibility(View.VISIBLE);
            holder.getImageView().setVisibility(View.GONE);
            // bgLoaded stops the animation from being reloaded and restarted on every type 11
            // rebind. This binder never sets it back to false, so later binds of this holder only
            // switch visibility.
            if (!holder.isBgLoaded()) {
                holder.setBgLoaded(true);
                holder.getLottieView().setRenderMode(RenderMode.AUTOMATIC);
                holder.getLottieView().setImageAssetsFolder("idiom_anim_images");
                holder.getLottieView().setAnimation("idiom_anim.json");
                holder.getLottieView().playAnimation();
            }
        } else if (item.getType() == 3 || item.getType() == 16) {
            holder.getLottieView().setVisibility(View.GONE);
            holder.getImageView().setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext()).load(item.getData().getSrc()).into(holder.getImageView());
        }
    }

    /**
     * Holds the card's two alternative views and the bound task. The whole card layout, not a
     * single child, receives taps.
     */
    public static class LotteryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RoundedImageView imageView;
        private LottieAnimationView lottieView;
        /**
         * Replaced on every bind; it is null until the first bind.
         */
        private HomeLotteryTask task;
        /**
         * Becomes true once this holder's animation has been set up.
         */
        private boolean bgLoaded;

        public LotteryViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.taskImageIv);
            lottieView = itemView.findViewById(R.id.lottery_animation_view);
            View flowLotteryLay = itemView.findViewById(R.id.flowLotteryLay);
            flowLotteryLay.setOnClickListener(this);
        }

        public RoundedImageView getImageView() {
            return imageView;
        }

        public LottieAnimationView getLottieView() {
            return lottieView;
        }

        public boolean isBgLoaded() {
            return bgLoaded;
        }

        public void setBgLoaded(boolean bgLoaded) {
            this.bgLoaded = bgLoaded;
        }

        public HomeLotteryTask setTask(HomeLotteryTask task) {
            this.task = task;
            return task;
        }

        @Override
        public void onClick(View view) {
            Context context = itemView.getContext();
            // Returns early when no task has been bound yet, so a tap before binding opens
            // nothing.
            if (context == null || task == null) {
                return;
            }
            if (task.getType() == 9) {
                //大转盘
                context.startActivity(new Intent(context, CircleLotteryActivity.class));
            } else if (task.getType() == 11) {
                //猜成语
                context.startActivity(new Intent(context, GuessIdiomActivity.class));
                // After opening the idiom screen, it also posts a HomeViewPageEvent carrying
                // HOME_CCY_PAGE to EventBus subscribers.
                EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE));
            } else if (task.getType() == 3) {
                //解析链接跳转
                String value = task.getData().getUrl();
                // Only scheme URLs are routed, so a tap on a non-scheme URL does nothing. Three
                // known tokens map to local activities, and any other token goes to
                // DispatchActivity with an empty second argument.
                if (SchemeUtils.isSchemeUrl(value)) {
                    String token = SchemeUtils.getSchemeType(value);
                    if ("flop".equals(token)) context.startActivity(new Intent(context, LuckyFlopActivity.class));
                    else if ("idionsPuzzle".equals(token)) context.startActivity(new Intent(context, GuessIdiomActivity.class));
                    else if ("chouhongbao".equals(token)) context.startActivity(new Intent(context, LuckyRedActivity.class));
                    else DispatchActivity.start(context, token, "");
                }
            } else if (task.getType() == 16) {
                // Type 16 opens LuckyRedActivity directly, the same screen the "chouhongbao" token
                // reaches for type 3.
                context.startActivity(new Intent(context, LuckyRedActivity.class));
            }
        }
    }
}
