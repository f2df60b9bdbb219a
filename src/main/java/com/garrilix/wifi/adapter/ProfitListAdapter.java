/*
 * Fills each profit_list_item row from a CountInfo through BaseListAdapter's convert hook, which
 * hands in a ViewHolder that caches the three text views.
 */
package com.garrilix.wifi.adapter;

import android.content.Context;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CountInfo;

import java.util.List;

/**
 * 收益明细列表：每行一条收益记录（名称、时间、金币）
 */
public class ProfitListAdapter extends BaseListAdapter<CountInfo> {

    public ProfitListAdapter(Context context, List<CountInfo> records) {
        super(context, R.layout.profit_list_item, records);
    }

    @Override
    public void convert(ViewHolder holder, CountInfo item, int position) {
        TextView titleText = holder.getView(R.id.profit_title);
        TextView timeText = holder.getView(R.id.profit_time);
        TextView goldText = holder.getView(R.id.profit_gold);
        titleText.setText(item.getTitle());
        timeText.setText(item.getTime());
        // getGold returns a String, so setText shows it as text rather than reading it as a string
        // resource id.
        goldText.setText(item.getGold());
    }
}
