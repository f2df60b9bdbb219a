/*
 * Draws a circular progress ring: a full background circle with an arc on top that starts at
 * twelve o'clock and covers percentage of the circle. The arc uses either a solid color or a
 * vertical gradient. The view is forced square from its measured width, the stroke width and
 * gradient follow that size, and setPercentage triggers the redraw.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.garrilix.wifi.R;

public class CirclePercentView extends View {

    public int bgColor;
    public int progressColor;
    /**
     * Divisor applied to the half-width to get the stroke width, so larger values give a thinner
     * ring.
     */
    public int radius = 8;
    /**
     * On a 0–100 scale, because onDraw sweeps percentage * 3.6 degrees, mapping 0–100 to 0–360.
     */
    public float percentage;
    public Paint paint;
    public RectF rect;
    public boolean useGradient;
    public LinearGradient gradient;
    public int startColor;
    public int endColor;

    public CirclePercentView(Context context) {
        super(context);
        initPaint();
    }

    public CirclePercentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index into the styleable array. Only this constructor reads XML,
        // so the others keep the field defaults: radius 8, colors 0 and no gradient.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CirclePercentView);
        bgColor = ta.getColor(0, Color.parseColor("#EEEEEE"));
        progressColor = ta.getColor(3, Color.parseColor("#12CE8C"));
        radius = ta.getInt(4, 8);
        useGradient = ta.getBoolean(2, false);
        startColor = ta.getColor(5, Color.parseColor("#12CE8C"));
        endColor = ta.getColor(1, Color.parseColor("#12CE8C"));
        ta.recycle();
        initPaint();
    }

    public CirclePercentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // width is half the view width and serves as both the center and the outer radius. A 200
        // px view gives 100 and a stroke of 100 / 8 = 12 by integer division. The background
        // circle then gets radius 94, keeping the stroke inside the bounds.
        int width = getWidth() / 2;
        int strokeWidth = width / radius;
        // Clears any gradient left from the previous arc draw so the background circle is painted
        // with bgColor.
        paint.setShader(null);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(bgColor);
        canvas.drawCircle(width, width, width - strokeWidth / 2, paint);
        // The arc bounds are built on the first draw only, inset by half a stroke like the
        // background circle.
        if (rect == null) {
            rect = new RectF(strokeWidth / 2, strokeWidth / 2, 2 * width - strokeWidth / 2, 2 * width - strokeWidth / 2);
        }
        if (useGradient) {
            paint.setShader(gradient);
        } else {
            paint.setColor(progressColor);
        }
        // Starting at -90 puts the arc's origin at the top; for example, percentage 25 sweeps 90
        // degrees clockwise.
        canvas.drawArc(rect, -90, percentage * 3.6f, false, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sets the height to the measured width so the ring stays round.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt on each size change so it spans the current height from top to bottom. Both
        // endpoints share one x, so the colors vary only vertically.
        gradient = new LinearGradient(getWidth(), 0, getWidth(), getHeight(), startColor, endColor, Shader.TileMode.MIRROR);
    }

    /**
     * This and the other setters below, except setPercentage, do not invalidate, so their changes
     * appear on the next redraw. Start and end colors take effect only when onSizeChanged rebuilds
     * the gradient.
     */
    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    @Keep
    public void setPercentage(float percentage) {
        this.percentage = percentage;
        invalidate();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setGradient(boolean gradient) {
        useGradient = gradient;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }
}
