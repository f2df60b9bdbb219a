/*
 * Shows toasts through the application context and silently drops any when that context or the
 * message is null. Every entry point funnels into show, which applies a stored placement if one
 * was set.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.garrilix.AppApplication;

/**
 * Toasts on the application context. setGravity applies to the toasts shown after it.
 */
public class ToastUtils {
    /**
     * Stays false until setGravity runs, so the default gravity below is never applied by itself.
     */
    private static boolean gravitySet;
    private static int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private static int xOffset;
    private static int yOffset;

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        ToastUtils.gravitySet = true;
        ToastUtils.gravity = gravity;
        ToastUtils.xOffset = xOffset;
        ToastUtils.yOffset = yOffset;
    }

    public static void showToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        Context context = AppApplication.getAppContext();
        if (context != null) {
            // The string resource is resolved only when a context exists; otherwise nothing is
            // shown.
            show(context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    // 时长（毫秒）超过短提示时用长提示
    public static void showToastWithDuration(String msg, int durationMs) {
        // Toast offers only two lengths, so the duration just picks one: 3000 gives LENGTH_LONG,
        // and 2000 or less gives LENGTH_SHORT.
        show(msg, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    private static void show(String msg, int duration) {
        Context context = AppApplication.getAppContext();
        if (context == null || msg == null) {
            return;
        }
        Toast toast = Toast.makeText(context, msg, duration);
        // Until setGravity is called the system position is kept.
        if (gravitySet) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        toast.show();
    }
}
