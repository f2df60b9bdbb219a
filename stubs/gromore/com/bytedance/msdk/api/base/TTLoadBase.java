// Stand-in for GroMore's com.bytedance.msdk.api.base.TTLoadBase: the ad unit, the network getters
// and the main-thread delivery of callbacks shared by the ad types. No ad network stands behind
// this stand-in, so the network getters give neutral values.
package com.bytedance.msdk.api.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class TTLoadBase {
    protected final Activity activity;
    protected final String adUnitId;
    private volatile boolean destroyed;

    protected TTLoadBase(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public int getAdNetworkPlatformId() {
        return -1;
    }

    public String getAdNetworkRitId() {
        return "";
    }

    public String getPreEcpm() {
        return "0";
    }

    public void destroy() {
        destroyed = true;
    }

    // Runs the callback on the main thread, unless the ad has been destroyed by then.
    protected void post(final Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed) {
                callback.run();
            }
        });
    }
}
