package com.garrilix.wifi.listener;

import com.garrilix.wifi.bean.HomeMainAppTaskInfo;

/**
 * Receives the loaded app task info for the home screen.
 */
public interface AppTaskListener {
    void onTaskLoaded(HomeMainAppTaskInfo info);
}
