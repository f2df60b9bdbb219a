/*
 * Delayed job posted by HomeActivity.refreshFloatTx. If the activity is still alive, it lazily
 * creates the activity's HomeFloatTxModel and loads it with the stored sid.
 */
package com.garrilix.wifi.main.activity;

import com.garrilix.thread.DelayedTask;
import com.garrilix.wifi.main.model.HomeFloatTxModel;
import com.garrilix.wifi.utils.SpUtils;

final class FloatTxRequestTask extends DelayedTask {
    final HomeActivity activity;
    final boolean showPop;

    public FloatTxRequestTask(HomeActivity activity, boolean showPop) {
        this.activity = activity;
        this.showPop = showPop;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The model is built only once, so its callback keeps the first task's showPop for every
        // later load.
        if (activity.floatTxModel == null) {
            activity.floatTxModel = new HomeFloatTxModel(new FloatTxCallback(this));
        }
        String sid = SpUtils.getString("sid", activity);
        activity.floatTxModel.load(sid);
    }
}
