// Stand-in for the ByteDance content SDK's com.bytedance.sdk.dp.DPWidgetDrawParams: the settings
// of a draw (full-screen video) feed.
package com.bytedance.sdk.dp;

import android.view.View;

/**
 * Only listener is read in this stub, by DPDrawWidget's fragment; the ad, progress and close
 * settings are stored but never used.
 */
public class DPWidgetDrawParams {
    private String adCodeId;
    private String nativeAdCodeId;
    private int progressBarStyle;
    private int adOffset;
    private boolean hideClose;
    private View.OnClickListener closeListener;
    IDPDrawListener listener;
    IDPAdListener adListener;

    public static DPWidgetDrawParams obtain() {
        return new DPWidgetDrawParams();
    }

    public DPWidgetDrawParams adCodeId(String id) {
        adCodeId = id;
        return this;
    }

    public DPWidgetDrawParams nativeAdCodeId(String id) {
        nativeAdCodeId = id;
        return this;
    }

    public DPWidgetDrawParams progressBarStyle(int style) {
        progressBarStyle = style;
        return this;
    }

    public DPWidgetDrawParams adOffset(int offset) {
        adOffset = offset;
        return this;
    }

    public DPWidgetDrawParams hideClose(boolean hide, View.OnClickListener listener) {
        hideClose = hide;
        closeListener = listener;
        return this;
    }

    public DPWidgetDrawParams listener(IDPDrawListener listener) {
        this.listener = listener;
        return this;
    }

    public DPWidgetDrawParams adListener(IDPAdListener listener) {
        adListener = listener;
        return this;
    }
}
