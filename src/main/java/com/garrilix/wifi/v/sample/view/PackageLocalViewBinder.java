/*
 * Binds a PackageLocal to the header row: the icon is looked up by the package name held in path,
 * and the two byte counts become readable sizes. Each bind reads the item again, so counts
 * refreshed by TrafficStatsHelper's queries show once the row is rebound.
 */
package com.garrilix.wifi.v.sample.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.used.time.AppIconLoader;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.v.sample.bean.PackageLocal;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Header of the app usage page: the app's icon and name with its mobile (dataSize) and Wi-Fi
 * (cacheSize) traffic.
 */
public class PackageLocalViewBinder extends ItemViewBinder<PackageLocal, PackageLocalViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_package_local, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull PackageLocal item) {
        // getPath holds a package name here, the same value TrafficStatsHelper resolves to a uid.
        holder.iconIv.setImageDrawable(AppIconLoader.getIcon(holder.itemView.getContext(), item.getPath()));
        holder.nameTv.setText(item.getName());
        // A dataSize of 1536 shows "移动数据 1.5KB", and a cacheSize of 0 shows "WiFi 0B".
        holder.mobileTv.setText("移动数据 " + NetworkUtils.formatSize(item.getDataSize()));
        holder.wifiTv.setText("WiFi " + NetworkUtils.formatSize(item.getCacheSize()));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconIv;
        final TextView nameTv;
        final TextView mobileTv;
        final TextView wifiTv;

        /**
         * All four views are looked up once per holder and reused across binds.
         */
        ViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.iconIv);
            nameTv = itemView.findViewById(R.id.nameTv);
            mobileTv = itemView.findViewById(R.id.mobileTv);
            wifiTv = itemView.findViewById(R.id.wifiTv);
        }
    }
}
