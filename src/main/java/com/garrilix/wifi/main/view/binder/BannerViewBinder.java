/*
 * Shows a home-feed item as an auto-scrolling image carousel and routes a tap on a slide to an
 * in-app screen or a web page. Binding copies each entry's photo into the carousel and the entries
 * themselves into the holder's bannerItems in the same order, so the slide position reported on
 * click indexes the matching entry. The holder builds and starts the carousel once, when it is
 * created, and later binds only replace its data.
 */
package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.glide.GlideImageLoader;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeBannerInfo;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.luckly.activity.GuessIdiomActivity;
import com.garrilix.wifi.luckly.activity.LuckyFlopActivity;
import com.garrilix.wifi.luckly.activity.LuckyRedActivity;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SchemeUtils;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.listener.OnBannerListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class BannerViewBinder extends ItemViewBinder<HomeBannerInfo, BannerViewBinder.BannerViewHolder> {


    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull final ViewGroup parent) {
        // Passing false for attachToRoot lets RecyclerView attach the view itself; parent only
        // supplies layout params.
        View view = inflater.inflate(R.layout.home_banner_ad_layout, parent, false);
        return new BannerViewHolder(  view);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, @NonNull HomeBannerInfo item) {
        // A null item, data or list skips the bind, so a recycled holder keeps the slides and
        // click targets from its previous bind.
        if (item != null && item.getData() != null && item.getData().getList() != null){
            List<String> imageUrls = new ArrayList<>();
            holder.getBannerItems().clear();
            // One photo URL per entry, in list order: with three entries, slide 0 shows the first
            // entry's photo and a click at position 0 reads the first entry.
            for (int i = 0;i < item.getData().getList().size();i ++){
                imageUrls.add(item.getData().getList().get(i).getPhoto());
            }
            // bannerItems is cleared before setDatas and refilled after it, so the two are in step
            // once the bind finishes.
            holder.getBanner().setDatas(imageUrls);
            holder.getBannerItems().addAll(item.getData().getList());
        }
    }

    public static class BannerViewHolder extends  RecyclerView.ViewHolder implements OnBannerListener {
        public List<String> imageUrls = new ArrayList<>();
        public List<HomeBannerInfo.DataBean.ListBean> bannerItems = new ArrayList<>();

        public Banner banner;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            // The carousel setup below runs once per holder, not on every bind.
            banner = itemView.findViewById(R.id.banner);
            //设置图片加载器
            final GlideImageLoader imageLoader = new GlideImageLoader();
            banner.setAdapter(new BannerImageAdapter<String>(imageUrls) {
                @Override
                public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                    // Each slide's data is a photo URL, which the GlideImageLoader loads into that
                    // slide's image view.
                    imageLoader.displayImage(holder.itemView.getContext(), data, holder.imageView);
                }
            });
            banner.setLoopTime(3000);
            banner.setOnBannerListener(this);
            //轮播开始
            banner.start();
        }

        @Override
        public void OnBannerClick(Object data, int position) {
            // Positions outside bannerItems are ignored, for example 3 when only three entries are
            // bound, and so are taps before the first bind fills the list.
            if (position >= 0 && position < bannerItems.size()){
                LogUtils.d("OnBannerClick","position = "+position );
                if (itemView == null) {
                    return;
                }
                Context context = itemView.getContext();
                if (context == null) {
                    return;
                }

                String url = bannerItems.get(position).getUrl();
                // Scheme URLs are routed by their type name. Three names open fixed activities,
                // and the idiom-puzzle one also posts an event that switches the home page. Any
                // other name goes to DispatchActivity with an empty extra argument.
                if (SchemeUtils.isSchemeUrl(url)) {
                    String routeName = SchemeUtils.getSchemeType(url);
                    if ("flop".equals(routeName)) {
                        Intent intent = new Intent(context, LuckyFlopActivity.class);
                        context.startActivity(intent);
                    } else if ("idionsPuzzle".equals(routeName)) {
                        Intent intent = new Intent(context, GuessIdiomActivity.class);
                        context.startActivity(intent);
                        EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE));//开启成语拼图
                    } else if ("chouhongbao".equals(routeName)) {//开启红包
                        Intent intent = new Intent(context, LuckyRedActivity.class);
                        context.startActivity(intent);
                    } else {
                        DispatchActivity.start(context, routeName, "");
                    }

                } else {//程序外部调用web网页跳转
                    // A non-scheme URL opens in the in-app web activity only when it is non-empty,
                    // and the title extra is left empty.
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(context, X5WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("Url", url);
                        bundle.putString("Title", "");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            }
        }

        public Banner getBanner() {
            return banner;
        }

        /**
         * Returns the live list, so onBindViewHolder can clear and refill it in place.
         */
        public List getBannerItems() {
            return bannerItems;
        }
    }

}
