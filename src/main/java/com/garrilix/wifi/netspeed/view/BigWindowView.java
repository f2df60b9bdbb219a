/*
 * Builds the large net-speed window by inflating its layout straight into this view, so the
 * layout's views become its children.
 */
package com.garrilix.wifi.netspeed.view;

import android.content.Context;
import android.view.LayoutInflater;

import com.garrilix.wifi.R;

/**
 * 网速大窗口：移动网络和WLAN的上下行
 */
public class BigWindowView extends WindowView {

    public BigWindowView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.net_speed_big_window, this);
    }
}
