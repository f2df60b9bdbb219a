/*
 * Shows a home-feed ATM banner as a looping Lottie animation and opens the daily ATM feature when
 * tapped. A bind only starts the animation, once per holder, guarded by a per-holder flag. A tap
 * either posts an event asking the home screen to switch its pager, or starts a separate activity,
 * depending on a static flag on the home activity.
 */
package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.ATMTaskInfo;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.main.activity.DayAtmActivity;
import com.garrilix.wifi.main.activity.HomeActivity;

import org.greenrobot.eventbus.EventBus;

import me.drakeet.multitype.ItemViewBinder;

public class AtmTaskBinder extends ItemViewBinder<ATMTaskInfo, AtmTaskBinder.AtmTaskHolder> {

    @NonNull
    @Override
    public AtmTaskHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AtmTaskHolder(inflater.inflate(R.layout.atm_item_task_view, parent, false));
    }

    /**
     * The flag is set before the animation is configured, so every later bind of a recycled holder
     * returns early and the animation keeps running with its first setup.
     */
    public final void bindAnimation(AtmTaskHolder holder) {
        // 动画只初始化一次
        if (AtmTaskHolder.isBannerShown(holder)) {
            return;
        }
        // A layout without the animation view leaves the flag unset, so nothing is configured for
        // that holder.
        if(AtmTaskHolder.getAnimationView(holder) == null){
            return;
        }
        AtmTaskHolder.setBannerShown(holder, true);
        AtmTaskHolder.getAnimationView(holder).setRenderMode(RenderMode.AUTOMATIC);
        // The images are looked up in this assets folder and the composition in this asset file.
        AtmTaskHolder.getAnimationView(holder).setImageAssetsFolder("atmbanner");
        AtmTaskHolder.getAnimationView(holder).setAnimation("atmbanner.json");
        AtmTaskHolder.getAnimationView(holder).loop(true);
        AtmTaskHolder.getAnimationView(holder).playAnimation();
        AtmTaskHolder.getAnimationView(holder).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBindViewHolder(@NonNull AtmTaskHolder holder, @NonNull ATMTaskInfo item) {
        // The item's data is not read beyond this check; it only decides whether the animation
        // starts.
        if(item == null || item.getData() == null){
            return;
        }
        if(holder == null){
            return;
        }
        bindAnimation(holder);
    }

    public static class AtmTaskHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LottieAnimationView animationView;
        public boolean bannerShown;
        public AtmTaskHolder(@NonNull View view) {
            super(view);
            RelativeLayout atmLayout = view.findViewById(R.id.atmLay);
            animationView = view.findViewById(R.id.animation_view);
            // The whole row is the click target.
            view.setOnClickListener(this);
        }

        public static LottieAnimationView getAnimationView(AtmTaskHolder holder) {
            return holder.animationView;
        }

        public static boolean setBannerShown(AtmTaskHolder holder, boolean state){
            holder.bannerShown = state;
            return holder.bannerShown;
        }

        public static boolean isBannerShown(AtmTaskHolder holder){
            return holder.bannerShown;
        }

        @Override
        public void onClick(View v) {
            if (itemView == null){
                return;
            }
            Context context = itemView.getContext();
            if (context == null){
                return;
            }
            openDayAtm(context);
        }

        public final void openDayAtm(Context context) {
            // When the static flag is on, the event goes to the default bus for a subscriber to
            // switch to that page, and no activity is started.
            if(HomeActivity.ltvTabEnabled){
                EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_TTTKJ_PAGE));
                return;
            }
            context.startActivity(new Intent(context, DayAtmActivity.class));
        }
    }
}
