/*
 * Binds a user profile card showing avatar, nickname, account ID, registration time, coin, money
 * and withdraw figures, plus an ad strip. onBindViewHolder copies fields from the item's data into
 * the holder's views. The holder remembers the last gold and withdraw values, so the number views
 * are only set again when a value changes. The holder also routes button taps to activities, to
 * the settings callback given to the binder, or to a web page built from the shop token. The shop
 * figure and its layout appear only while AppConfigModel.config reports a shop switch of 1.
 */
package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.MarqueeAdapter;
import com.garrilix.wifi.bean.HomeMeUserInfo;
import com.garrilix.wifi.bean.MarqueeViewBean;
import com.garrilix.wifi.consdef.UrlConfig;
import com.garrilix.wifi.listener.ResultListener;
import com.garrilix.wifi.luckly.activity.LuckyRedActivity;
import com.garrilix.wifi.main.activity.AtmWithDrawActivity;
import com.garrilix.wifi.main.activity.ProfitListActivity;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.main.model.ShopTokenModel;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.view.NumberTextView;
import com.garrilix.wifi.view.RoundedImageView;
import com.garrilix.wifi.view.XMarqueeView;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 首页个人资料信息
 */
public class UserInfoBinder extends ItemViewBinder<HomeMeUserInfo, UserInfoBinder.UserInfoViewHolder> {
    /**
     * Handed to the holder on each bind that has data; its onSuccess runs when the settings icon
     * is tapped.
     */
    private ResultListener listener;
    /**
     * Shared by all holders of this binder. It is created with type "1" on the first bind that has
     * ad words, then refilled.
     */
    private MarqueeAdapter marqueeAdapter;

    public UserInfoBinder(ResultListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public UserInfoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.home_me_user_info_layout, viewGroup, false);
        return new UserInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserInfoViewHolder holder, @NonNull HomeMeUserInfo item) {
        // Nothing is bound when the item has no data, so the views keep their previous contents.
        if (item.getData() == null) {
            return;
        }
        // The context comes from one of the holder's views and is used for string resources and
        // the stored account ID.
        Context context = holder.getSignInTimeTv().getContext();
        if (context == null) {
            return;
        }
        // With the shop switch at 1, stepView shows the same gold value as coinView and the right
        // layout is visible. Any other value hides that layout.
        if (AppConfigModel.config.getShopSwitch() == 1) {
            if (holder.getGold() != item.getData().getGold()) {
                holder.getStepView().setNumberString("" + item.getData().getGold());
            }
            holder.getRightLay().setVisibility(View.VISIBLE);
        } else {
            holder.getRightLay().setVisibility(View.GONE);
        }
        // Both gold comparisons use the value stored by the previous bind, so setGold must stay
        // after them. Example: with 0 stored and a new gold of 120, "120" goes to coinView (and to
        // stepView when the shop switch is 1) and 120 is stored; a later bind with 120 sets
        // neither. A fresh holder starts at 0, so a first gold of 0 is not pushed.
        if (holder.getGold() != item.getData().getGold()) {
            holder.getCoinView().setNumberString("" + item.getData().getGold());
        }
        holder.setClickListener(listener);
        holder.setGold(item.getData().getGold());

        // The account ID is read from SpUtils under "sid", not from the item.
        holder.getCityTv().setText("账户ID：" + SpUtils.getString("sid", context));
        holder.getNameTv().setText(item.getData().getNickname());
        // The registration time is formatted into the home_me_sign_in_time string resource.
        holder.getSignInTimeTv().setText(context.getString(R.string.home_me_sign_in_time, item.getData().getRegTime()));
        holder.getRmbTv().setText(item.getData().getMoney());
        holder.getWithdrawalView().setPostfixString("元");
        // A non-empty withdraw amount is only pushed to the view when it differs from the last
        // stored one. An empty amount shows "0" and clears the stored amount.
        if (!TextUtils.isEmpty(item.getData().getWithdraw())) {
            if (!item.getData().getWithdraw().equals(holder.getWithdrawAmount())) {
                holder.getWithdrawalView().setNumberString(item.getData().getWithdraw());
            }
            holder.setWithdrawAmount(item.getData().getWithdraw());
        } else {
            holder.getWithdrawalView().setNumberString("0");
            holder.setWithdrawAmount(null);
        }
        // Glide is started with the avatar view, so the request follows that view's lifecycle.
        Glide.with(holder.getAvatarIv()).load(item.getData().getUserhead()).into(holder.getAvatarIv());

        List<MarqueeViewBean> list = item.getData().getAd_word();
        // The whole ad container, not only the marquee, is hidden when there are no ad words.
        // stopFlipping after every adapter change leaves the strip stopped after a bind.
        if (list != null && !list.isEmpty()) {
            holder.getMarqueeContainer().setVisibility(View.VISIBLE);
            if (marqueeAdapter == null) {
                marqueeAdapter = new MarqueeAdapter(list, holder.itemView.getContext(), "1");
                holder.getMarqueeView().setAdapter(marqueeAdapter);
            } else {
                marqueeAdapter.setItems(list);
                holder.getMarqueeView().setAdapter(marqueeAdapter);
            }
            holder.getMarqueeView().stopFlipping();
        } else {
            holder.getMarqueeContainer().setVisibility(View.GONE);
        }
    }

    /**
     * Caches the card's views and the last gold and withdraw values. Five controls share this
     * holder as their click listener, and onClick tells them apart by view ID.
     */
    public static class UserInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RoundedImageView avatarIv;
        private View rightLay;
        //广告
        private View marqueeContainer;
        private XMarqueeView marqueeView;
        private TextView cityTv;
        private TextView nameTv;
        private TextView luckyRedBtn;
        private TextView signInTimeTv;
        private NumberTextView coinView;
        private TextView rmbTv;
        private NumberTextView withdrawalView;
        private NumberTextView stepView;
        private TextView coinBtn;
        private TextView checkRmbBtn;
        private TextView shareBtn;
        private ImageView settingsIv;
        /**
         * Last gold value bound by onBindViewHolder; starts at 0.
         */
        private int gold;
        /**
         * Last non-empty withdraw string bound, or null after an empty one. A fresh holder starts
         * with null.
         */
        private String withdrawAmount;

        /**
         * Set on each bind that has data; onClick skips the settings callback while it is null.
         */
        private ResultListener clickListener;

        public UserInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarIv = itemView.findViewById(R.id.user_avatar);
            cityTv = itemView.findViewById(R.id.city);
            nameTv = itemView.findViewById(R.id.user_name);
            luckyRedBtn = itemView.findViewById(R.id.to_hb);
            signInTimeTv = itemView.findViewById(R.id.sign_in_time);
            coinView = itemView.findViewById(R.id.my_coin);
            rmbTv = itemView.findViewById(R.id.money_rmb);
            withdrawalView = itemView.findViewById(R.id.total_withdrawal);
            stepView = itemView.findViewById(R.id.total_step);
            coinBtn = itemView.findViewById(R.id.check_coin);
            settingsIv = itemView.findViewById(R.id.homeMeSetIv);

            rightLay = itemView.findViewById(R.id.right_lay);

            marqueeContainer = itemView.findViewById(R.id.marqueeLay);
            marqueeView = itemView.findViewById(R.id.xMarqueeView);

            settingsIv.setOnClickListener(this);
            coinBtn.setOnClickListener(this);
            luckyRedBtn.setOnClickListener(this);
            checkRmbBtn = itemView.findViewById(R.id.check_rmb);
            checkRmbBtn.setOnClickListener(this);
            shareBtn = itemView.findViewById(R.id.share_btn);
            shareBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // View IDs are compared in an if chain, so an ID with no branch does nothing.
            int id = view.getId();
            // Nothing opens when the holder's context is unavailable.
            if (itemView == null || itemView.getContext() == null) {
                return;
            }
            Context context = itemView.getContext();
            if (id == R.id.check_coin) {
                context.startActivity(new Intent(context, ProfitListActivity.class));
                // Of the five controls, only the coin button logs a statistics event.
                StatisticsUtils.getInstance().onEvent(context, "count_into_jinbi");
            } else if (id == R.id.to_hb) {
                context.startActivity(new Intent(context, LuckyRedActivity.class));
            } else if (id == R.id.check_rmb) {
                context.startActivity(new Intent(context, AtmWithDrawActivity.class));
            } else if (id == R.id.homeMeSetIv) {
                // The settings icon opens no screen itself; it only invokes the binder's
                // ResultListener.
                if (clickListener != null) {
                    clickListener.onSuccess();
                }
            } else if (id == R.id.share_btn) {
                // The shop token is read from Hawk only while ShopTokenModel.token is empty. The
                // value read is kept in ShopTokenModel for later clicks.
                if (TextUtils.isEmpty(ShopTokenModel.token)) {
                    ShopTokenModel.token = Hawk.get("KEY_H5_SHOP_TOKEN", "");
                }
                // The token is appended directly to UrlConfig.webUrl, so an empty token yields the
                // base URL alone. The page opens with an empty title and task "JF".
                Intent mIntent = new Intent(context, X5WebViewActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("Url", UrlConfig.webUrl + ShopTokenModel.token);
                mBundle.putString("Title", "");
                mBundle.putString("Task", "JF");
                mIntent.putExtras(mBundle);
                context.startActivity(mIntent);
            }
        }

        /**
         * Private, so only code in this file sets the listener; the binder does so on each bind
         * that has data.
         */
        private void setClickListener(ResultListener listener) {
            this.clickListener = listener;
        }

        public TextView getCityTv() {
            return cityTv;
        }

        public TextView getNameTv() {
            return nameTv;
        }

        public TextView getSignInTimeTv() {
            return signInTimeTv;
        }

        public NumberTextView getCoinView() {
            return coinView;
        }

        public TextView getRmbTv() {
            return rmbTv;
        }

        public NumberTextView getWithdrawalView() {
            return withdrawalView;
        }

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public NumberTextView getStepView() {
            return stepView;
        }

        public View getRightLay() {
            return rightLay;
        }

        /**
         * The empty-amount branch calls this with null, so the next non-empty amount always
         * differs and is pushed to the view.
         */
        public void setWithdrawAmount(String withdrawAmount) {
            this.withdrawAmount = withdrawAmount;
        }

        public String getWithdrawAmount() {
            return withdrawAmount;
        }

        public RoundedImageView getAvatarIv() {
            return avatarIv;
        }

        public View getMarqueeContainer() {
            return marqueeContainer;
        }

        public XMarqueeView getMarqueeView() {
            return marqueeView;
        }
    }
}
