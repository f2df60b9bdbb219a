package com.garrilix.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main looper, because the tasks touch views and show dialogs.
 */
public final class ThreadUtils {

    private ThreadUtils() {
    }

    // 延迟 delayMillis 毫秒后在主线程执行
    public static void postDelayed(DelayedTask task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    // Always queued, also when called on the main thread, so the task runs after the caller returns.
    public static void runOnUiThread(DelayedTask task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
