/*
 * Callbacks the wheel view reports to: animation frames, spin end with slot index and title, and
 * start-button taps.
 */
package com.garrilix.wifi.luckly.view;

import android.animation.ValueAnimator;
import android.widget.ImageView;

public interface RotateListener {
    void onAnimationUpdate(ValueAnimator animation);
    void onRotateEnd(int currentIndex, String title);
    void onWheelClick(ImageView startButton);
}
