/*
 * Inflates a layout into a floating window view and keeps a handle to its inner view, so that
 * visibility changes reach both the container and that child.
 */
package com.garrilix.wifi.netspeed.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garrilix.wifi.R;

/**
 * 抢金币WindowView
 *
 */

public class SmallWindowView extends WindowView {

    public View goldView;

    public SmallWindowView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.flow_add_gold_view, this);
        goldView = findViewById(R.id.flow_add_gold_view);
        if (goldView == null) {
            return;
        }
        int width = goldView.getLayoutParams().width;
        int height = goldView.getLayoutParams().height;

    }

    @Override
    public void setVisibility(int visibility) {
        // The child is null when the inflated layout lacks that id, so this check keeps
        // setVisibility from failing.
        if (goldView != null) {
            goldView.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }

}
