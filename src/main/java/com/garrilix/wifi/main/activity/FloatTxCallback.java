/*
 * Handles the result of the load started by FloatTxRequestTask. A non-null bean sets the shared
 * AppApplication.floatTxGood from isIsGood(), and only when the task's showPop is true is
 * getRemain_withdraw_ltv() shown through floatTxView.setRmb. Errors are dropped.
 */
package com.garrilix.wifi.main.activity;

import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.FloatTxBean;
import com.garrilix.wifi.listener.FloatTxListener;

 class FloatTxCallback implements FloatTxListener {
    final FloatTxRequestTask task;

    FloatTxCallback(FloatTxRequestTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(FloatTxBean floatTxBean) {
        // A null floatTxView skips even the shared flag.
        if (task.activity.floatTxView != null) {
            if (floatTxBean != null) {
                if (floatTxBean.isIsGood()) {
                    AppApplication.floatTxGood = true;
                } else {
                    AppApplication.floatTxGood = false;
                }
                if(task.showPop) {
                    task.activity.floatTxView.setRmb(floatTxBean.getRemain_withdraw_ltv());
                }
            }

        }

    }

    @Override
    public void onError(int status, String errMsg) {

    }
}
