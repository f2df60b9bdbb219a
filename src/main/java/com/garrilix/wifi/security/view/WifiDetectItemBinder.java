/*
 * Binds WifiDetectBean items as check cards. While the bean has not ended, the card shows a
 * spinner. Once it has ended, it shows the result text, coloured by status, and inflates one
 * item_wifi_detect_check row per checked item into itemsLay. The ViewHolder caches its four views,
 * but the item rows are rebuilt on each bind rather than reused.
 */
package com.garrilix.wifi.security.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.WifiDetectBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A security check card: its title with a spinner while the check runs, then the result
 * (status 0 safe in green, otherwise red) and the list of items that were checked.
 */
public class WifiDetectItemBinder extends ItemViewBinder<WifiDetectBean, WifiDetectItemBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_wifi_detect, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull WifiDetectBean item) {
        holder.titleTv.setText(item.getTitle());
        // The rows are cleared before the running-check branch returns early, so a recycled card
        // never keeps rows from the card bound before it. Rows are added back only once the check
        // has ended.
        holder.itemsLay.removeAllViews();
        if (!item.isEnd()) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.statusTv.setVisibility(View.GONE);
            return;
        }
        holder.progressBar.setVisibility(View.GONE);
        holder.statusTv.setVisibility(View.VISIBLE);
        holder.statusTv.setText(item.getItemText());
        // Status 0 gives green; any other value, negative ones included, gives red.
        holder.statusTv.setTextColor(item.getItemStatus() == 0 ? Color.parseColor("#1FB86B") : Color.parseColor("#F2473C"));
        // A null list and an empty list both leave itemsLay empty.
        if (item.getItems() != null) {
            for (String text : item.getItems()) {
                // The row is inflated against itemsLay without attaching, so it gets layout params
                // from that parent and is added once by addView. The cast holds only while the row
                // layout's root is a TextView.
                TextView itemTv = (TextView) LayoutInflater.from(holder.itemView.getContext())
                        .inflate(R.layout.item_wifi_detect_check, holder.itemsLay, false);
                itemTv.setText(text);
                holder.itemsLay.addView(itemTv);
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleTv;
        final TextView statusTv;
        final ProgressBar progressBar;
        final LinearLayout itemsLay;

        ViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.titleTv);
            statusTv = itemView.findViewById(R.id.statusTv);
            progressBar = itemView.findViewById(R.id.progressBar);
            itemsLay = itemView.findViewById(R.id.itemsLay);
        }
    }
}
