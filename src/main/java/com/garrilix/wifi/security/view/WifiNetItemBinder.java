/*
 * Binds WifiNetBean items as diagnosis rows. Each bind sets the icon and title and picks the item
 * text, falling back to the plain text. It then swaps the spinner for the status once the bean has
 * ended. Both visibility branches set both views, so a recycled row never keeps the state of its
 * previous item.
 */
package com.garrilix.wifi.security.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.WifiNetBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One diagnosis row: icon and title, the running text, and a spinner that gives way to the status
 * once the check has ended.
 */
public class WifiNetItemBinder extends ItemViewBinder<WifiNetBean, WifiNetItemBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_wifi_net, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull WifiNetBean item) {
        holder.iconIv.setImageResource(item.getIconRes());
        holder.titleTv.setText(item.getTitle());
        // Only null falls back to the plain text, so an empty item text still replaces it.
        holder.textTv.setText(item.getItemText() != null ? item.getItemText() : item.getText());
        // Until the check ends the status view is hidden, so a status set earlier is not seen.
        if (item.isEnd()) {
            holder.progressBar.setVisibility(View.GONE);
            holder.statusTv.setVisibility(View.VISIBLE);
            holder.statusTv.setText(item.getItemStatus());
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.statusTv.setVisibility(View.GONE);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconIv;
        final TextView titleTv;
        final TextView textTv;
        final TextView statusTv;
        final ProgressBar progressBar;

        ViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.iconIv);
            titleTv = itemView.findViewById(R.id.titleTv);
            textTv = itemView.findViewById(R.id.textTv);
            statusTv = itemView.findViewById(R.id.statusTv);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
