/*
 * Draws a four-cell battery whose lit cell count is progress. setProgress clamps into 0..4, and
 * setFull stops any animation and lights all cells. startCharging posts a runnable on the view's
 * queue that repeats itself, stepping progress every 500 ms until stopCharging or detachment
 * removes it.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The four cells of the charging header's battery: setProgress(0..4) lights that many cells,
 * setFull() lights all of them, and while charging the cells fill one after another.
 */
public class PowerView extends View {
    public static final int CELLS = 4;
    public static final long CHARGE_STEP_MS = 500;

    public int progress;
    public boolean charging;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Runnable chargeStep = new Runnable() {
        @Override
        public void run() {
            // Cycles 0→1→2→3→4→0, so a charging battery fills cell by cell, then empties and
            // starts again from whatever progress was set before.
            progress = progress >= CELLS ? 0 : progress + 1;
            invalidate();
            postDelayed(this, CHARGE_STEP_MS);
        }
    };

    public PowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(CELLS, progress));
        invalidate();
    }

    public void setFull() {
        stopCharging();
        setProgress(CELLS);
    }

    public void startCharging() {
        // Guards against posting the runnable twice, which would double the step rate.
        if (charging) {
            return;
        }
        charging = true;
        post(chargeStep);
    }

    public void stopCharging() {
        charging = false;
        removeCallbacks(chargeStep);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCharging();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = getHeight() / 20f;
        // Five gaps of a twentieth of the height frame and separate four equal cells: a 200 px
        // tall view gets 10 px gaps and 37.5 px cells.
        float cell = (getHeight() - gap * (CELLS + 1)) / CELLS;
        // Cells fill from the bottom up: lit green, unlit grey.
        for (int i = 0; i < CELLS; i++) {
            float bottom = getHeight() - gap - i * (cell + gap);
            paint.setColor(i < progress ? Color.parseColor("#2ECC71") : Color.parseColor("#DDDDDD"));
            canvas.drawRect(gap, bottom - cell, getWidth() - gap, bottom, paint);
        }
    }
}
