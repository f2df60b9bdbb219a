// Stand-in for GroMore's com.bytedance.msdk.api.base.TTLoadBase: the ad unit, the network getters
// and the main-thread delivery of callbacks shared by the ad types. No ad network stands behind
// this stand-in: a load serves from one of the networks the mediation holds (Pangle 1, GDT 3,
// Kuaishou 7), picked from the ad unit id, with the ad unit id as that network's slot; the network
// getters report that served network and slot (-1 and "" before a load).
package com.bytedance.msdk.api.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class TTLoadBase {
    protected final Activity activity;
    protected final String adUnitId;
    private volatile boolean destroyed;
    private int platformId = -1;
    private String ritId = "";

    protected TTLoadBase(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public int getAdNetworkPlatformId() {
        return platformId;
    }

    public String getAdNetworkRitId() {
        return ritId;
    }

    // Records the network and slot a load served the ad from.
    protected void serve() {
        int[] platforms = {1, 3, 7};
        platformId = platforms[Math.floorMod(adUnitId.hashCode(), platforms.length)];
        ritId = adUnitId;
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
