/*
 * Binds one usage record to a list row through the multitype ItemViewBinder. onCreateViewHolder
 * inflates the row and caches its two text views, and onBindViewHolder fills them with the start
 * and end clock times and the elapsed duration.
 */
package com.garrilix.wifi.v.sample.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.used.time.AppUsageRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One session of the app: from when to when it was in front, and for how long.
 */
public class AppUsageViewBinder extends ItemViewBinder<AppUsageRecord, AppUsageViewBinder.ViewHolder> {

    /**
     * There is one formatter per binder; SimpleDateFormat is not thread-safe, which holds here
     * because RecyclerView binds on the UI thread.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_app_usage, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AppUsageRecord item) {
        holder.periodTv.setText(timeFormat.format(new Date(item.getStartTime())) + " - "
                + timeFormat.format(new Date(item.getEndTime())));
        // Duration is in milliseconds and is truncated: 59999 ms shows "59秒", and 125000 ms shows
        // "2分钟", dropping the leftover seconds.
        long seconds = item.getDuration() / 1000;
        holder.durationTv.setText(seconds >= 60 ? seconds / 60 + "分钟" : seconds + "秒");
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView periodTv;
        final TextView durationTv;

        ViewHolder(View itemView) {
            super(itemView);
            periodTv = itemView.findViewById(R.id.periodTv);
            durationTv = itemView.findViewById(R.id.durationTv);
        }
    }
}
