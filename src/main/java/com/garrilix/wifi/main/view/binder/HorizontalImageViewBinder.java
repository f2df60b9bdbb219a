/*
 * Shows a home-feed image task either as one tappable picture or as a grid of pictures, depending
 * on how many entries the item holds. With one entry, the holder stores that entry's URL and
 * handles taps itself, sending scheme URLs to in-app screens and other URLs to the web activity.
 * With more entries, it hands the list to a HorizontalImageAdapter grid and turns its own tap
 * handling off through the clickable flag. Bind sets clickable and url together because onClick
 * reads both from the holder.
 */
package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrilix.base.XGridLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.HorizontalImageAdapter;
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.luckly.activity.LuckyFlopActivity;
import com.garrilix.wifi.luckly.activity.LuckyRedActivity;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SchemeUtils;
import com.garrilix.wifi.view.RoundedImageView;
import com.garrilix.wifi.web.X5WebViewActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 广告View
 */

public class HorizontalImageViewBinder extends ItemViewBinder<HomeImageTask, HorizontalImageViewBinder.HorizontalImageViewHolder> {

    public String logTag = "HorizontalImageViewBinder";

    /**
     * Starting column count for each new holder's grid; a multi-entry bind replaces the layout
     * manager with one sized to the entry count.
     */
    public static int SPAN_COUNT = 2;


    public static int getSpanCount() {
        return SPAN_COUNT;
    }

    @NonNull
    @Override
    public HorizontalImageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.home_horizontal_image_task_view, parent, false);//第三个参数为false为只加载item的xml资源获取item根布局而不是将item xml加入parent
        return new HorizontalImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HorizontalImageViewHolder holder, @NonNull HomeImageTask item) {
        // An incomplete item returns without touching visibility or the click flag, so a recycled
        // holder keeps the previous bind's state.
        if (item == null || item.getData() == null || item.getData().getList() == null) {
            return;
        }
        int size = item.getData().getList().size();

        LogUtils.d(logTag, "image size = " + size);
        // Exactly one entry: the single image view replaces the grid, and the whole item becomes
        // tappable.
        if (size == 1) {
            holder.setClickable(true);
            // Item position 1 gets a light gray background (#F5F5F5), and every other position
            // gets white.
            if (item.getPosition() == 1) {
                holder.getImageLayout().setBackgroundColor(Color.parseColor("#F5F5F5"));
            } else {
                holder.getImageLayout().setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            // onClick routes on this stored URL.
            holder.setUrl(item.getData().getList().get(0).getUrl());
            holder.getRecyclerView().setVisibility(View.GONE);
            holder.getSingleImageView().setVisibility(View.VISIBLE);
            Glide.with(holder.getSingleImageView())
                    .load(item.getData().getList().get(0).getSrc())
                    .into(holder.getSingleImageView());
        } else if (size >= 1) {
            // Reached only for two or more entries, since size 1 is handled above. The grid gets
            // one column per entry, so three entries lay out as three columns in a row.
            holder.setClickable(false);
            holder.getRecyclerView().setVisibility(View.VISIBLE);
            holder.getSingleImageView().setVisibility(View.GONE);
            holder.bindImages(item.getData().getList());//展示到列表上
            Context context = holder.getRecyclerView().getContext();
            if (context != null) {
                // A new layout manager is set on every bind so the column count matches this item
                // rather than the holder's starting SPAN_COUNT.
                XGridLayoutManager layoutManager = new XGridLayoutManager(context, size);//设置size个分隔列
                holder.getRecyclerView().setLayoutManager(layoutManager);
            }
        } else {
            // An empty list hides both views and disables taps.
            holder.setClickable(false);
            holder.getRecyclerView().setVisibility(View.GONE);
            holder.getSingleImageView().setVisibility(View.GONE);
        }
    }

    public final static class HorizontalImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RecyclerView recyclerView;
        public RoundedImageView singleImageView;
        public HorizontalImageAdapter adapter;
        public String url;
        public RelativeLayout imageLayout;
        /**
         * Gate for onClick; it is true only after a single-entry bind.
         */
        public boolean clickable;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setClickable(boolean clickable) {
            this.clickable = clickable;
        }

        public RelativeLayout getImageLayout() {
            return imageLayout;
        }

        void bindImages(List<HomeImageTask.DataBean.ListBean> banners) {
            updateImages(banners);
        }

        public RecyclerView getRecyclerView() {
            return recyclerView;
        }

        public RoundedImageView getSingleImageView() {
            return singleImageView;
        }

        /**
         * Does nothing without an adapter. Otherwise it replaces the adapter's data and redraws
         * the whole grid.
         */
        public final void updateImages(List<HomeImageTask.DataBean.ListBean> imageSrcList) {
            if (adapter == null) {
                return;
            }
            adapter.setData(imageSrcList);
            adapter.notifyDataSetChanged();
        }

        public HorizontalImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageLayout = itemView.findViewById(R.id.image_lay);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            singleImageView = itemView.findViewById(R.id.single_image_view);
            // The grid starts with getSpanCount() columns until a multi-entry bind sets its own
            // layout manager.
            XGridLayoutManager layoutManager = new XGridLayoutManager(itemView.getContext(), getSpanCount());//默认纵向
            recyclerView.setLayoutManager(layoutManager);
            adapter = new HorizontalImageAdapter();
            recyclerView.setAdapter(adapter);
            // The whole item view is the tap target, and onClick ignores taps unless clickable is
            // set.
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

            if (!clickable) {
                return;
            }

            // Uses the same route names as the banner carousel, except that the idiom-puzzle route
            // here only posts the home-page event and starts no activity.
            if (SchemeUtils.isSchemeUrl(url)) {//程序内部跳转
                String routeName = SchemeUtils.getSchemeType(url);
                if ("flop".equals(routeName)) {
                    Intent intent = new Intent(context, LuckyFlopActivity.class);
                    context.startActivity(intent);
                } else if ("idionsPuzzle".equals(routeName)) {
                    EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE));//开启成语拼图
                } else if ("chouhongbao".equals(routeName)) {//开启红包
                    Intent intent = new Intent(context, LuckyRedActivity.class);
                    context.startActivity(intent);
                } else {
                    DispatchActivity.start(context, routeName, "");
                }
            } else {//程序外部调用web网页跳转
                // Any non-scheme url opens the web activity, with the url as the "Url" extra and
                // an empty "Title".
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
