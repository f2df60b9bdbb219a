/*
 * Binds the image-ad list to the same item_home_image layout as HorizontalImageAdapter. Each
 * entry's src is loaded with Glide, and taps go through HorizontalImageAdapter.openLink, so both
 * rows route links identically.
 */
package com.garrilix.wifi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeImageAdTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of an image-ad row. A tap opens the image's link as HorizontalImageAdapter does.
 */
public class ImageAdAdapter extends RecyclerView.Adapter<ViewHolder> {

    private List<HomeImageAdTask.DataBean.ListBean> data = new ArrayList<>();

    public void setData(List<HomeImageAdTask.DataBean.ListBean> data) {
        // A null list becomes an empty one, so getItemCount returns 0. The list is kept by
        // reference, and nothing here notifies the RecyclerView of the change.
        this.data = data == null ? new ArrayList<HomeImageAdTask.DataBean.ListBean>() : data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final HomeImageAdTask.DataBean.ListBean bean = data.get(position);
        ImageView imageView = holder.getView(R.id.image);
        Glide.with(imageView).load(bean.getSrc()).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the package-visible static openLink, so any change to link routing
                // there affects this grid too.
                HorizontalImageAdapter.openLink(v.getContext(), bean.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
