package com.garrilix.wifi.listener;

import com.garrilix.wifi.bean.HomeMainAppTaskInfo;

/**
 * Receives the app task whose button was tapped on the home screen.
 */
public interface AppTaskListener {
    void onAppTaskClick(HomeMainAppTaskInfo info);
}
