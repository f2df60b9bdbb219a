/*
 * Renders one entry of a feature list and routes taps on it. onBindViewHolder stores the entry's
 * url, text and notice on the holder and sets the title, notice badge, background and divider; the
 * holder's click handler later reads those stored fields, so a tap acts on whatever entry was last
 * bound to that row. Scheme URLs are dispatched by their scheme type, where the appUpgrade type
 * either posts an AppUpdateEvent or shows a toast depending on hasNotice. Any other URL opens in
 * X5WebViewActivity.
 */
package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AppUpdateEvent;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.utils.SchemeUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.web.X5WebViewActivity;

import org.greenrobot.eventbus.EventBus;

import me.drakeet.multitype.ItemViewBinder;

public class FeatureBinder extends ItemViewBinder<HomeMeFeatures.DataBean.ListBean,FeatureBinder.FeatureViewHolder> {


    @NonNull
    @Override
    public FeatureViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new FeatureViewHolder(inflater.inflate(R.layout.home_me_feature_layout, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull final FeatureViewHolder holder, @NonNull HomeMeFeatures.DataBean.ListBean listBean) {
        if (listBean == null) {
            return;
        }

        // Stored on the holder because onClick reads url, title and notice from these fields
        // rather than from the bean, so they must be refreshed on every bind.
        FeatureViewHolder.setUrl(holder,listBean.getUrl());

        FeatureViewHolder.setTitle(holder,listBean.getText());
        FeatureViewHolder.setNotice(holder,listBean.getNotice());

        FeatureViewHolder.getTitleView(holder).setText(listBean.getText());
        // An empty or null notice hides the badge and clears hasNotice; hasNotice then decides in
        // onClick whether the appUpgrade entry posts an update event or only shows a toast.
        if (!TextUtils.isEmpty(listBean.getNotice())) {
            FeatureViewHolder.getUpdateTips(holder).setText(listBean.getNotice());
            FeatureViewHolder.getUpdateTips(holder).setVisibility(View.VISIBLE);
            FeatureViewHolder.setHasNotice(holder,true);
        } else {
            FeatureViewHolder.getUpdateTips(holder).setVisibility(View.GONE);
            FeatureViewHolder.setHasNotice(holder,false);
        }
        //判断是否是第一个
        if (listBean.isFirst()) {
            // The first entry gets a drawable background and every other entry plain white; both
            // branches set a value so a recycled row never keeps the first row's shape.
            FeatureViewHolder.getContainer(holder).setBackgroundResource(R.drawable.bg_shape_white_top);
        } else {
            FeatureViewHolder.getContainer(holder).setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // Visibility is set in both branches for the same recycling reason, so a reused row never
        // keeps a hidden or shown divider from another entry.
        if (listBean.isHideDivider()) {
            FeatureViewHolder.getDivider(holder).setVisibility(View.GONE);
        } else {
            FeatureViewHolder.getDivider(holder).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers itself as the click listener on the container in its constructor, so a tap
     * anywhere on that container runs onClick.
     */
    public static class FeatureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView titleView;
        public View divider;
        public View container;
        public TextView updateTips;
        public String url;
        public String title;
        public boolean hasNotice;
        public String notice;

        public FeatureViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.lay);
            titleView = itemView.findViewById(R.id.title);
            divider = itemView.findViewById(R.id.divider);
            updateTips = itemView.findViewById(R.id.update_tips);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (null == itemView) return;
            Context context = itemView.getContext();
            if (null == context) return;
            // Scheme URLs are handled inside the app by their scheme type; every other URL goes to
            // the web view branch below.
            boolean startWithDeepLink = SchemeUtils.isSchemeUrl(url);
            if (startWithDeepLink) {
                String fetDispatchActivityBySuffix = SchemeUtils.getSchemeType(url);
                if ("appUpgrade".equals(fetDispatchActivityBySuffix)) {
                    if (hasNotice) {
                        EventBus.getDefault().post(new AppUpdateEvent(true));
                    } else {
                        ToastUtils.showToast("没有新版本");
                    }
                } else {
                    // String concatenation turns a null notice into the text "null" before it is
                    // passed as DispatchActivity's third argument.
                    DispatchActivity.start(context, fetDispatchActivityBySuffix, notice + "");
                }
            } else {
                Intent intent = new Intent(context, X5WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Url", url);
                bundle.putString("Title", title);
                // For these four fixed titles the bundle gets isShowClose set to false; for any
                // other title that key is left unset.
                if (TextUtils.equals("用户协议",title)||TextUtils.equals("隐私政策",title)||TextUtils.equals("应用权限说明",title)||TextUtils.equals("第三方SDK列表",title)) {
                    bundle.putBoolean("isShowClose", false);
                }

                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }

        /**
         * Each static setter writes the holder's field and returns the same value, which the
         * callers here ignore.
         */
        public static String setNotice(FeatureViewHolder holder ,String s) {
            holder.notice = s;
            return s;
        }

        public static String setTitle(FeatureViewHolder holder ,String s) {
            holder.title = s;
            return s;
        }

        public static boolean setHasNotice(FeatureViewHolder holder ,boolean bo) {
            holder.hasNotice = bo;
            return bo;
        }

        public static View getContainer(FeatureViewHolder holder) {
            return holder.container;
        }

        public static View getDivider(FeatureViewHolder holder) {
            return holder.divider;
        }

        public static TextView getTitleView(FeatureViewHolder holder) {
            return holder.titleView;
        }

        public static TextView getUpdateTips(FeatureViewHolder holder) {
            return holder.updateTips;
        }

        public static String setUrl(FeatureViewHolder holder ,String url) {
            holder.url = url;
            return url;
        }
    }
}
