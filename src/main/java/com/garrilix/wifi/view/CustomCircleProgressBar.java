/*
 * Draws a circular progress ring: a full background circle in insideColor, then an arc in
 * outsideColor from the top, clockwise, covering progress/maxProgress of the circle. Each setter
 * stores its value and calls invalidate, so the next onDraw uses it, and the ring thickness is
 * worked out from the view's size on every draw.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：底圈加上按进度画出的外圈圆弧，从12点方向顺时针
 */
public class CustomCircleProgressBar extends View {
    public int maxProgress = 100;
    public int progress;
    public int outsideColor = Color.parseColor("#FF754F");
    public int insideColor = Color.parseColor("#33FFFFFF");
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF arcRect = new RectF();

    public CustomCircleProgressBar(Context context) {
        super(context);
        init();
    }

    public CustomCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgressNormal(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setOutsideColor(int outsideColor) {
        this.outsideColor = outsideColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the shorter side, and the arc box is inset by half of it so the
        // stroke stays inside the view: a 200×200 view gets a 20 px stroke and a box from 10 to
        // 190.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        arcRect.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(insideColor);
        canvas.drawArc(arcRect, 0, 360, false, paint);
        // A max of 0 or less draws no progress; progress above max draws the full ring.
        if (maxProgress > 0) {
            // Example: progress 30 of 100 sweeps 108°, starting at -90°, which is 12 o'clock.
            float sweep = 360f * Math.min(progress, maxProgress) / maxProgress;
            paint.setColor(outsideColor);
            canvas.drawArc(arcRect, -90, sweep, false, paint);
        }
    }
}
