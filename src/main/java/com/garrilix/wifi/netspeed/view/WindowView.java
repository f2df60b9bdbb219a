/*
 * Adds nothing to FrameLayout; it gives the floating window views a shared base type.
 */
package com.garrilix.wifi.netspeed.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 悬浮窗的根View：由NetSpeedWindow通过WindowManager添加，子类把自己的布局加载进来
 */
public class WindowView extends FrameLayout {

    public WindowView(Context context) {
        super(context);
    }
}
