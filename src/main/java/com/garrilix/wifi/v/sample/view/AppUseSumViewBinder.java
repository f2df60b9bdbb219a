/*
 * Binds a per-app total to a list row. The holder finds the count and time text views once, and
 * each bind appends the 次 and 分钟 units to the values as stored.
 */
package com.garrilix.wifi.v.sample.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AppUseSum;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Today's totals of one app: how often it was opened and for how many minutes.
 */
public class AppUseSumViewBinder extends ItemViewBinder<AppUseSum, AppUseSumViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_app_use_sum, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AppUseSum item) {
        // The count and minutes are shown as given, with no rounding or unit conversion here, so a
        // sum time of 0 reads "0分钟".
        holder.numberTv.setText(item.getSumNumber() + "次");
        holder.timeTv.setText(item.getSumTime() + "分钟");
    }

    /**
     * Being static, the holder keeps no reference to the binder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView numberTv;
        final TextView timeTv;

        ViewHolder(View itemView) {
            super(itemView);
            numberTv = itemView.findViewById(R.id.numberTv);
            timeTv = itemView.findViewById(R.id.timeTv);
        }
    }
}
