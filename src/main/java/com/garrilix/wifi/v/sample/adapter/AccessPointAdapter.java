/*
 * Binds a list of AccessPoint values to RecyclerView rows, each showing the SSID, a status label
 * for saved networks and a signal icon. setAccessPoints replaces the list and redraws every row.
 * onBindViewHolder then reads each point's isSaved, getStatusString, secured and getSignalLevel to
 * fill a WifiViewHolder. Row taps, arrow taps and certain statuses met while binding go to
 * whichever of the three listener fields is set, and any left null is skipped.
 */
package com.garrilix.wifi.v.sample.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.v.sample.bean.AccessPoint;

import java.util.List;

public class AccessPointAdapter extends RecyclerView.Adapter<AccessPointAdapter.WifiViewHolder> {
    /**
     * Held by reference as passed to setAccessPoints, so later changes made to the same list by
     * the caller show only after another notify call.
     */
    public List<AccessPoint> accessPoints;
    public OnItemClickListener itemListener;
    public OnArrowClickListener arrowListener;
    public StatusListener statusListener;

    @NonNull
    @Override
    public WifiViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with attachToRoot false leaves attaching the row to the RecyclerView itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_wifi, viewGroup, false);
        return new WifiViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull WifiViewHolder viewHolder, int i) {
        AccessPoint point = accessPoints.get(i);
        viewHolder.nameView.setText(point.ssid);
        if (point.isSaved()) {
            viewHolder.stateView.setVisibility(View.VISIBLE);
            viewHolder.stateView.setText(point.getStatusString());
            // The status text is compared with the connected string resource, so only a connected
            // point gets the pink background; background 0 clears it because a reused row may have
            // shown a connected point before.
            if (viewHolder.itemView.getContext().getString(R.string.network_wifi_status_connected).equals(point.getStatusString())) {
                viewHolder.stateView.setBackgroundResource(R.drawable.bg_shape_pink_8);
            } else {
                viewHolder.stateView.setBackgroundResource(0);
            }
            // For a saved point whose status is neither empty nor the plain saved text,
            // statusListener is called during binding, so it runs each time such a row is bound
            // rather than on a tap.
            if(!point.getStatusString().isEmpty() && !viewHolder.itemView.getContext().getString(R.string.network_wifi_status_saved).equals(point.getStatusString())) {
                if (statusListener!=null) {
                    statusListener.onStatusClicked(point);
                }
            }
        } else {
            viewHolder.stateView.setVisibility(View.GONE);
        }
        // Secured points use the lock variant of the signal icon; open networks use the plain one.
        if (point.secured) {
            viewHolder.signalView.setImageResource(R.drawable.icon_wifi_signal_lock_level);
        } else {
            viewHolder.signalView.setImageResource(R.drawable.icon_wifi_signal_level);
        }
        // getSignalLevel yields 0 to 3, which selects the image level of the drawable chosen
        // above.
        viewHolder.signalView.setImageLevel(point.getSignalLevel());
        // Listeners are set again on every bind so a reused holder always reports the point it
        // currently shows.
        viewHolder.itemView.setOnClickListener(view -> onItemClick(point, view));
        viewHolder.arrowView.setOnClickListener(view -> onArrowClick(point, view));
    }

    private void onArrowClick(AccessPoint point, View view) {
        if (arrowListener != null) {
            arrowListener.onArrowClicked(point);
        }
    }

    private void onItemClick(AccessPoint point, View view) {
        if (itemListener != null) {
            itemListener.onItemClicked(point);
        }
    }

    public void setAccessPoints(List<AccessPoint> accessPoints) {
        this.accessPoints = accessPoints;
        notifyDataSetChanged();
    }

    public void setItemListener(OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setArrowListener(OnArrowClickListener arrowListener) {
        this.arrowListener = arrowListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setAccessPoints is
        // first called.
        return accessPoints == null ? 0 : accessPoints.size();
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Looks up the four child views once per inflated row so binding does not search the layout
     * again.
     */
    public static class WifiViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView stateView;
        public ImageView signalView;
        public ImageView arrowView;

        public WifiViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            stateView = itemView.findViewById(R.id.tvState);
            signalView = itemView.findViewById(R.id.ivSignal);
            arrowView = itemView.findViewById(R.id.arrowIv);
        }

    }

    public interface OnItemClickListener {
        void onItemClicked(AccessPoint point);
    }

    public interface OnArrowClickListener {
        void onArrowClicked(AccessPoint point);
    }

    public interface StatusListener {
        void onStatusClicked(AccessPoint point);
    }
}
