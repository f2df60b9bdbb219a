/*
 * Shows a home-feed ad item as a grid of images backed by an ImageAdAdapter, with the column count
 * picked from how many images the item holds. The count is written to the static SPAN_COUNT shared
 * by every instance. A new holder's grid starts from whatever value the last bind left there,
 * which is 4 before any bind. Each bind then sets a fresh layout manager with that count.
 */
package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.base.XGridLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.ImageAdAdapter;
import com.garrilix.wifi.bean.HomeImageAdTask;
import com.garrilix.wifi.utils.LogUtils;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 广告View
 */

public class ImageAdViewBinder extends ItemViewBinder<HomeImageAdTask, ImageAdViewBinder.ImageAdViewHolder> {

    public String logTag = "ImageAdViewBinder";

    /**
     * Shared across all binders and holders; onBindViewHolder overwrites it on each non-empty
     * bind.
     */
    public static int SPAN_COUNT = 4;


    public static int getSpanCount() {
        return SPAN_COUNT;
    }

    @NonNull
    @Override
    public ImageAdViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.home_image_ad_task_view, parent, false);//第三个参数为false为只加载item的xml资源获取item根布局而不是将item xml加入parent
        return new ImageAdViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageAdViewHolder holder, @NonNull HomeImageAdTask item) {
        // A null or empty list hides the grid and returns, so nothing from an earlier bind stays
        // on screen.
        if (item == null || item.getData() == null || item.getData().getList() == null || item.getData().getList().isEmpty()) {
            holder.getRecyclerView().setVisibility(View.GONE);
            return;
        }
        // Column rule, traced: 2 images give 2 columns; 3, 6 or 9 give 3; any other count, such as
        // 1, 4 or 5, gives 4.
        int size = item.getData().getList().size();
        //两张图片时分两列
        if (size == 2) {
            SPAN_COUNT = 2;
        } else if (size % 3 == 0) {
            //3的倍数时分三列
            SPAN_COUNT = 3;
        } else {
            SPAN_COUNT = 4;
        }

        LogUtils.d(logTag, "image size = " + size + " SPAN_COUNT = " + SPAN_COUNT);

        // Shown again here because an earlier empty bind may have hidden it.
        holder.getRecyclerView().setVisibility(View.VISIBLE);

        holder.bindImages(item.getData().getList());//展示到列表上

        Context context = holder.getRecyclerView().getContext();
        if (context != null) {
            // A new layout manager is set on each bind, so the grid takes this item's column count
            // rather than the one fixed at construction.
            XGridLayoutManager layoutManager = new XGridLayoutManager(context, SPAN_COUNT);
            holder.getRecyclerView().setLayoutManager(layoutManager);
        }
    }

    public final static class ImageAdViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;
        public ImageAdAdapter adapter;


        public RecyclerView getRecyclerView() {
            return recyclerView;
        }

        void bindImages(List<HomeImageAdTask.DataBean.ListBean> banners) {
            updateImages(banners);
        }

        /**
         * Does nothing without an adapter. Otherwise it replaces the adapter's data and redraws
         * the whole grid.
         */
        public final void updateImages(List<HomeImageAdTask.DataBean.ListBean> imageSrcList) {
            if (adapter == null) {
                return;
            }
            adapter.setData(imageSrcList);
            adapter.notifyDataSetChanged();
        }

        public ImageAdViewHolder(@NonNull View itemView) {
            super(itemView);
            RelativeLayout imageLay = itemView.findViewById(R.id.image_lay);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            // Initial columns come from the shared SPAN_COUNT, so they depend on the last bind of
            // any item.
            XGridLayoutManager layoutManager = new XGridLayoutManager(itemView.getContext(), getSpanCount());//默认纵向
            recyclerView.setLayoutManager(layoutManager);
            adapter = new ImageAdAdapter();
            recyclerView.setAdapter(adapter);
        }
    }
}
