/*
 * Renders a section header in the home task list by copying the text from the item's data into a
 * single title view. Items without data are skipped, so the holder keeps whatever text it showed
 * for an earlier row.
 */
package com.garrilix.wifi.main.view.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeTaskCategoryTitle;

import me.drakeet.multitype.ItemViewBinder;

public class CategoryBinder extends ItemViewBinder<HomeTaskCategoryTitle, CategoryBinder.CategoryViewHolder> {

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CategoryViewHolder(inflater.inflate(R.layout.home_main_task_category_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder viewHolder, @NonNull HomeTaskCategoryTitle item) {
        if(item == null || item.getData() == null){
            return;
        }
        // The text is set on each bind because holders are reused between header rows.
        CategoryViewHolder.getTitleView(viewHolder).setText(item.getData().getText());
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public CategoryViewHolder(@NonNull View view) {
            super(view);
            // The title view is looked up once here and reused for every later bind of this
            // holder.
            titleView = view.findViewById(R.id.category_title);
        }

        public static TextView getTitleView(CategoryViewHolder holder) {
            return holder.titleView;
        }
    }
}
