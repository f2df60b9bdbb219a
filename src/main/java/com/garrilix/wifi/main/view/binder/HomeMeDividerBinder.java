/*
 * Supplies the spacer row for a multi-type RecyclerView list. onCreateViewHolder inflates
 * home_me_divider_layout with attachToRoot false, so RecyclerView attaches the row itself. Binding
 * writes nothing to the view.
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

public class HomeMeDividerBinder extends ItemViewBinder<HomeMeDivider, HomeMeDividerBinder.DividerViewHolder> {
    @NonNull
    @Override
    public DividerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return new DividerViewHolder(
                inflater.inflate(R.layout.home_me_divider_layout,
                        container, false));
    }

    /**
     * Left empty, so every HomeMeDivider item looks the same and none of the bean's fields are
     * read.
     */
    @Override
    public void onBindViewHolder(@NonNull DividerViewHolder holder, @NonNull HomeMeDivider item) {

    }

    /**
     * Keeps only the inflated root and looks up no child views.
     */
    public static class DividerViewHolder extends RecyclerView.ViewHolder {

        public DividerViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
