/*
 * Supplies a fixed white divider row for the home list; the item carries no data and a bind
 * changes nothing, so the inflated layout alone sets how the row looks.
 */
package com.garrilix.wifi.main.view.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMeDivider;

import me.drakeet.multitype.ItemViewBinder;

public class DividerBinder extends ItemViewBinder<HomeMeDivider, DividerBinder.DividerViewHolder> {

    @NonNull
    @Override
    public DividerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new DividerViewHolder(inflater.inflate(R.layout.home_white_divider_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DividerViewHolder viewHolder, @NonNull HomeMeDivider item) {
    }

    public static class DividerViewHolder extends RecyclerView.ViewHolder {

        /**
         * Keeps no view references, since nothing in the row is updated after inflation.
         */
        public DividerViewHolder(@NonNull View view) {
            super(view);
        }
    }
}
