/*
 * Binds image entries to item_home_image rows. onBindViewHolder loads each entry's src with Glide
 * and wires a tap to the static openLink. ImageAdAdapter calls the same openLink, so both rows
 * route links the same way.
 */
package com.garrilix.wifi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.utils.SchemeUtils;
import com.garrilix.wifi.web.X5WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of an image-task row, side by side. A tap opens the image's link: an in-app link
 * through DispatchActivity, any other in the web page.
 */
public class HorizontalImageAdapter extends RecyclerView.Adapter<ViewHolder> {

    private List<HomeImageTask.DataBean.ListBean> data = new ArrayList<>();

    public void setData(List<HomeImageTask.DataBean.ListBean> data) {
        // A null list becomes an empty one, so getItemCount returns 0. A non-null list is kept by
        // reference. Nothing here notifies the RecyclerView, so the caller has to refresh it after
        // this call.
        this.data = data == null ? new ArrayList<HomeImageTask.DataBean.ListBean>() : data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final HomeImageTask.DataBean.ListBean bean = data.get(position);
        ImageView imageView = holder.getView(R.id.image);
        Glide.with(imageView).load(bean.getSrc()).into(imageView);
        // Each bind sets a new listener on the recycled view and replaces the old one, so a tap
        // opens the url of the entry now shown rather than one bound earlier.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(v.getContext(), bean.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Urls that SchemeUtils.isSchemeUrl accepts go to DispatchActivity with their scheme type and
     * an empty extra. All others open X5WebViewActivity with the extra Url set to the link and
     * Title set to empty.
     */
    static void openLink(Context context, String url) {
        if (SchemeUtils.isSchemeUrl(url)) {
            DispatchActivity.start(context, SchemeUtils.getSchemeType(url), "");
        } else {
            Intent intent = new Intent(context, X5WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Url", url);
            bundle.putString("Title", "");
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
