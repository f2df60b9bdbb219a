/*
 * Binds a HomeMeCompany item into a RecyclerView row of the multitype adapter: onCreateViewHolder
 * inflates the company layout and caches its name TextView in the holder, and onBindViewHolder
 * copies the item's data text into that view.
 */
package com.garrilix.wifi.main.view.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMeCompany;

import me.drakeet.multitype.ItemViewBinder;

public class CompanyBinder extends ItemViewBinder<HomeMeCompany,CompanyBinder.CompanyViewHolder> {


    @NonNull
    @Override
    public CompanyViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CompanyViewHolder(inflater.inflate(R.layout.home_me_company_layout, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull CompanyViewHolder holder, @NonNull HomeMeCompany company) {
        // A null item or null data skips binding, so a recycled holder keeps the text shown for
        // its previous item.
        if (company == null || company.getData() == null) {
            return;
        }

        CompanyViewHolder.getNameText(holder).setText(company.getData().getText());
    }


    /**
     * Keeps the name view found once at creation, so binding does not search the view tree on
     * every bind.
     */
    public static class CompanyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public CompanyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
        }

        public static TextView getNameText(CompanyViewHolder holder) {
            return holder.nameText;
        }
    }
}
