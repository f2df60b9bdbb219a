/*
 * Binds a list to a RecyclerView: onCreateViewHolder inflates the item layout and attaches one
 * click listener per holder, onBindViewHolder passes each item to convert, and setData or
 * clearData change the list followed by a full notifyDataSetChanged. The list object is shared
 * with the caller, so the caller's own edits show only after one of these calls or an explicit
 * notify.
 */
package com.garrilix.wifi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter for one item layout; subclasses fill each item in convert().
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, View view, int position);
    }

    protected Context context;
    protected int layoutId;
    protected List<T> data;
    private OnItemClickListener onItemClickListener;

    public CommonAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data;
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        final ViewHolder holder = new ViewHolder(itemView);
        // Attached once per holder rather than on each bind; the position is read at click time,
        // so it follows items that moved.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION comes back for a holder whose item was removed or while a full
                // change is pending layout; such clicks are ignored.
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(holder, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // No null check here: with a null list getItemCount returns 0, so no bind is requested.
        convert(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    // Keeps the caller's list itself: callers change that list and hand it back.
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void clearData() {
        // Empties the caller's list in place, so the caller sees it empty too; a null list throws
        // NullPointerException.
        data.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
