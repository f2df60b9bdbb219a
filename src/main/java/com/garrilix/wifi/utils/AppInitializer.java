package com.garrilix.wifi.utils;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

/**
 * Screen adaptation, run before a screen inflates its layout: the density is set so that the
 * screen is {@link #DESIGN_WIDTH_DP} dp wide, for the application and for the activity.
 */
public class AppInitializer {
    public static final float DESIGN_WIDTH_DP = 360f;

    public static void init(Application application, Activity activity) {
        DisplayMetrics appMetrics = application.getResources().getDisplayMetrics();
        float fontRatio = appMetrics.scaledDensity / appMetrics.density;
        float targetDensity = appMetrics.widthPixels / DESIGN_WIDTH_DP;
        int targetDensityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);
        apply(appMetrics, targetDensity, fontRatio, targetDensityDpi);
        apply(activity.getResources().getDisplayMetrics(), targetDensity, fontRatio, targetDensityDpi);
    }

    private static void apply(DisplayMetrics metrics, float density, float fontRatio, int densityDpi) {
        metrics.density = density;
        metrics.scaledDensity = density * fontRatio;
        metrics.densityDpi = densityDpi;
    }
}
