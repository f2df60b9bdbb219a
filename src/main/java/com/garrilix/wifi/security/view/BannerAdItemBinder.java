/*
 * Binds BannerAdInfo items in a MultiType list. Each row inflates item_banner_ad and hands the
 * item to its BannerAdView. On a tap it starts X5WebViewActivity with the item's url, title, view
 * time and got-flag packed in a Bundle. The ViewHolder looks up the banner view once, so each bind
 * only sets data and a listener.
 */
package com.garrilix.wifi.security.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.view.BannerAdView;
import com.garrilix.wifi.web.X5WebViewActivity;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A web-task banner in the security check list; a tap opens the task page like the banner of the
 * check screen does.
 */
public class BannerAdItemBinder extends ItemViewBinder<BannerAdInfo, BannerAdItemBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself, and a view
        // cannot have two parents.
        return new ViewHolder(inflater.inflate(R.layout.item_banner_ad, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final BannerAdInfo item) {
        holder.bannerAdView.setBannerAdInfo(item);
        // The listener is set again on every bind, so a recycled holder opens the page of the item
        // it now shows rather than the one it was created for. The item is final so the anonymous
        // listener can capture it.
        holder.bannerAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), X5WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Url", item.getUrl());
                bundle.putString("Title", item.getTitle());
                // Task "H5AD" and position POSITION_WITH_DRAW are the same for every banner row;
                // only url, title, view time and got-flag differ per item.
                bundle.putString("Task", "H5AD");
                bundle.putInt("ViewTime", item.getViewTime());
                bundle.putBoolean("HasGot", item.isHasGot());
                bundle.putInt("position", GoldEvent.POSITION_WITH_DRAW);
                intent.putExtras(bundle);
                v.getContext().startActivity(intent);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final BannerAdView bannerAdView;

        ViewHolder(View itemView) {
            super(itemView);
            bannerAdView = itemView.findViewById(R.id.bannerAdView);
        }
    }
}
