// Stand-in for GroMore's com.bytedance.msdk.api.TTMediationAdSdk: the mediation config counts as
// loaded once TTAdsSdk.initialize has run; registered callbacks hear of it on the main thread.
package com.bytedance.msdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTMediationAdSdk {
    private static volatile boolean configLoaded;
    private static final List<TTSettingConfigCallback> callbacks = new ArrayList<>();

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    public static void registerConfigCallback(TTSettingConfigCallback callback) {
        synchronized (callbacks) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public static void unregisterConfigCallback(TTSettingConfigCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    /**
     * The real SDK fetches these settings over the network; this stub marks them loaded in one
     * main-thread post, and later-registered callbacks hear nothing.
     */
    static void loadConfig() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (configLoaded) {
                return;
            }
            configLoaded = true;
            List<TTSettingConfigCallback> copy;
            synchronized (callbacks) {
                copy = new ArrayList<>(callbacks);
            }
            for (TTSettingConfigCallback callback : copy) {
                callback.configLoad();
            }
        });
    }
}
