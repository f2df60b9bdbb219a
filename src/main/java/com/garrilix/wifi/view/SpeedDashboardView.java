/*
 * Draws a speedometer: a faint 270° track from 135° (lower left) clockwise to 45° (lower right), a
 * white arc over the part that value/max covers, numbered ticks inside the track, and the value,
 * unit and network text stacked downward from the centre. setSpeed converts bytes per second into
 * the unit kept in unitType, which unitName also reads. Every setter calls invalidate, and all
 * sizes derive from the shorter side at draw time.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * Speed gauge: a 270° scale from 0 to max with a tick every step, an arc filled up to the current
 * speed, the speed in the chosen unit in the middle and the network name and type below it.
 */
public class SpeedDashboardView extends View {

    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private String netName = "";
    private String netType = "";
    // 1 Mbps, 2 MB/s, 3 KB/s
    private int unitType = 1;
    private float value;
    private int max = 500;
    private int step = 20;

    public SpeedDashboardView(Context context) {
        this(context, null);
    }

    public SpeedDashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scalePaint.setStyle(Paint.Style.STROKE);
        scalePaint.setColor(Color.parseColor("#80FFFFFF"));
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setStrokeCap(Paint.Cap.ROUND);
        valuePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setNetName(String netName) {
        this.netName = netName == null ? "" : netName;
        invalidate();
    }

    public void setNetType(String netType) {
        this.netType = netType == null ? "" : netType;
        invalidate();
    }

    /**
     * Shows a speed given in bytes per second in the unit of unitType: 1 Mbps (bits), 2 MB/s,
     * 3 KB/s.
     */
    public void setSpeed(long bytesPerSecond, int unitType) {
        this.unitType = unitType;
        switch (unitType) {
            case 1:
                // Multiplying by 8 turns bytes into bits: 1,310,720 B/s gives 10 Mbps here, 1.25
                // MB/s under type 2 and 1280 KB/s under any other type.
                value = bytesPerSecond * 8f / (1024 * 1024);
                break;
            case 2:
                value = bytesPerSecond / (1024f * 1024f);
                break;
            default:
                value = bytesPerSecond / 1024f;
                break;
        }
        invalidate();
    }

    /** The scale runs from 0 to max with a tick every step. */
    public void setRange(int max, int step) {
        this.max = max;
        this.step = step;
        invalidate();
    }

    private String unitName() {
        switch (unitType) {
            case 1:
                return "Mbps";
            case 2:
                return "MB/s";
            default:
                return "KB/s";
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // Before layout the size is 0, so nothing is drawn rather than using a negative radius.
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float stroke = size / 20f;
        // The track's stroke is centred on the radius, which leaves it half a stroke in from the
        // edge.
        float radius = size / 2f - stroke;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        scalePaint.setStrokeWidth(stroke);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, scalePaint);
        valuePaint.setStrokeWidth(stroke);
        // The fraction is clamped to 0..1 so speeds above max stop at the end of the scale: 250 of
        // 500 sweeps 135°.
        float fraction = Math.min(1f, Math.max(0f, value / max));
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * fraction, false, valuePaint);

        // Ticks and their numbers; with more than ten steps every fifth tick is numbered.
        int count = step > 0 ? max / step : 0;
        // With the default 500 and 20 there are 25 steps, so the ticks for 0, 100, … 500 carry
        // labels.
        int labelEvery = count > 10 ? 5 : 1;
        textPaint.setTextSize(size / 22f);
        scalePaint.setStrokeWidth(stroke / 5f);
        for (int i = 0; i <= count; i++) {
            // Tick i sits at 135° + 270°·i/count. Math.max keeps the divisor at 1 when step is 0
            // or less, which leaves a single tick labelled 0.
            double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * i / Math.max(1, count));
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            float inner = radius - stroke * 1.5f;
            // Labelled ticks reach half a stroke further inward than the others.
            float outer = radius - stroke * (i % labelEvery == 0 ? 2.5f : 2f);
            canvas.drawLine(cx + inner * cos, cy + inner * sin, cx + outer * cos, cy + outer * sin, scalePaint);
            if (i % labelEvery == 0) {
                float label = radius - stroke * 3.8f;
                // drawText takes the baseline, so adding a third of the text size to y roughly
                // centres the digits on the tick's direction.
                canvas.drawText(String.valueOf(i * step), cx + label * cos, cy + label * sin + textPaint.getTextSize() / 3, textPaint);
            }
        }

        textPaint.setTextSize(size / 7f);
        // Locale.US keeps a dot as the decimal separator whatever the device locale is.
        canvas.drawText(String.format(Locale.US, "%.2f", value), cx, cy + size / 20f, textPaint);
        textPaint.setTextSize(size / 16f);
        canvas.drawText(unitName(), cx, cy + size / 6f, textPaint);
        // trim drops the joining space when the name or the type is empty.
        canvas.drawText((netName + " " + netType).trim(), cx, cy + size / 3f, textPaint);
    }
}
