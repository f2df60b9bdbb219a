/*
 * Adapts a list to a ListView or GridView: getView inflates the item layout only when no row is
 * offered for reuse, keeps a ViewHolder in the row's tag and then calls convert with the row's
 * item, while setData replaces the list and redraws.
 */
package com.garrilix.wifi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView adapter for one item layout; subclasses fill each item in convert().
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected int layoutId;
    protected List<T> data;

    public BaseListAdapter(Context context, int layoutId) {
        this(context, layoutId, new ArrayList<T>());
    }

    public BaseListAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data;
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            // A recycled row brings its holder back through the tag, so it is reused instead of
            // rebuilt.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // convert must set every view it touches on each call, because a recycled row still shows
        // the previous item's values.
        convert(holder, getItem(position), position);
        return convertView;
    }

    // Keeps the caller's list itself: callers change that list and hand it back.
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
