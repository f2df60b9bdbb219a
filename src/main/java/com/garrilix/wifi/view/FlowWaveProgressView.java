/*
 * Draws a circular progress gauge: a filled disc, two sine waves of one color filling it from a
 * water level down to the bottom, and a ring around it. The wave table is built in onSizeChanged.
 * Each onDraw copies it, shifted by two offsets, into buffers, draws one vertical line per pixel
 * column, advances the offsets at different speeds and requests the next frame while waveHeight is
 * positive, so the waves keep scrolling. Progress divided by max sets the water level.
 */
package com.garrilix.wifi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.garrilix.wifi.R;

/**
 * 波浪控件
 */
public class FlowWaveProgressView extends View {

    public Context context;
    public int defaultWaveColor = Color.parseColor("#2DF498");
    public int waveColor;//波浪颜色
    public int viewHeight, viewWidth;//控件宽高
    public int offset1, offset2;//波形水平偏移量
    public int waveStepX, waveStepY;
    public Path circlePath;//圆形路径
    public Paint wavePaint, arcPaint,borderPaint;//画笔
    /**
     * One sine period across the view width, with values from -2 × waveHeight to 0; wave1Buffer
     * and wave2Buffer hold it rotated by offset1 and offset2.
     */
    public float[] baseOffsets;//波形基础偏移数组
    public float[] wave1Buffer, wave2Buffer;//波形偏移缓冲数组
    public float waveHeight;//波形高度
    public DrawFilter drawFilter;//抗锯齿
    public RectF circleRect;//矩形
    public int padding;
    /**
     * The water level is progress / max; max is 100 and progress 0 unless the layout attributes
     * set them.
     */
    public long max, progress;

    public FlowWaveProgressView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public FlowWaveProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public FlowWaveProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * dp转成px
     */
    public final int dpToPx(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources()
                .getDisplayMetrics());
    }

    public long getMax() {
        return max;
    }

    public long getProgress() {
        return progress;
    }

    public int getWaveColor() {
        return waveColor;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.setDrawFilter(drawFilter);
        canvas.save();

        // 画圆形背景
        canvas.drawArc(circleRect, 0, 360, false, arcPaint);

        canvas.clipPath(circlePath);

        updateBuffers();

        //draw waves
        float progressY = (viewHeight - padding) - (float) progress / max * (viewHeight - padding * 2);
        for (int i = 0; i < viewWidth; ++i) {
            canvas.drawLine(i, progressY - wave1Buffer[i], i, viewHeight - padding, wavePaint);
            canvas.drawLine(i, progressY - wave2Buffer[i], i, viewHeight - padding, wavePaint);
        }

        canvas.restore();

        //画框
        canvas.drawCircle(viewWidth/2,viewHeight/2,(viewWidth-dpToPx(context,5))/2,borderPaint);

        //wave变化
        offset1 += waveStepX;
        offset2 += waveStepY;


        // offset1 resets once it reaches the width and offset2 once it passes it, so both stay
        // within 0..viewWidth, the range updateBuffers needs.
        if (offset1 >= viewWidth) {
            offset1 = 0;
        }

        if (offset2 > viewWidth) {
            offset2 = 0;
        }

        if (waveHeight > 0) {
            postInvalidate();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;
        offset1 = 0;
        offset2 = 0;
        //生成基础y轴便宜数组
        baseOffsets = new float[viewWidth];
        wave1Buffer = new float[viewWidth];
        wave2Buffer = new float[viewWidth];
        float waveFactor = (float) (2.0f * Math.PI / viewWidth);
        for (int i = 0; i < viewWidth; i++) {
            float x = i * waveFactor;
            baseOffsets[i] = (float) (waveHeight * Math.sin(x) - waveHeight);
        }

        //生成圆形矩形
        circleRect = new RectF(padding, padding, viewWidth - padding, viewHeight - padding);

        circlePath.reset();
        circlePath.addArc(circleRect, 0, 360);

        // Scroll speed per frame scales with width, 4 dp and 3 dp for a 330 dp view: at density 3
        // and width 990 px, 12 × 990 / 990 gives 12 px and 9 × 990 / 990 gives 9 px; integer
        // division truncates.
        waveStepX = dpToPx(context,4)*viewWidth/dpToPx(context,330);
        waveStepY = dpToPx(context,3)*viewWidth/dpToPx(context,330);
    }

    /**
     * 更新波形缓冲数组
     */
    public final void updateBuffers() {
        //1、左半段波形偏移
        int leftSize1 = baseOffsets.length - offset1;
        // Rotates the table left by the offset: with length 4 and offset 1 the buffer becomes
        // base[1], base[2], base[3], base[0].
        System.arraycopy(baseOffsets, offset1, wave1Buffer, 0, leftSize1);
        //2、右半段波形偏移
        System.arraycopy(baseOffsets, 0, wave1Buffer, leftSize1, offset1);

        //2、左半段波形偏移
        int leftSize2 = baseOffsets.length - offset2;
        System.arraycopy(baseOffsets, offset2, wave2Buffer, 0, leftSize2);
        //2、右半段波形偏移
        System.arraycopy(baseOffsets, 0, wave2Buffer, leftSize2, offset2);
    }

    public void setMax(long max) {
        this.max = max;
        invalidate();
    }

    @SuppressLint("DefaultLocale")
    public void setProgress(long progress) {
        this.progress = progress;
        // postInvalidate lets progress be set from any thread, unlike setMax and setWaveColor,
        // which call invalidate.
        postInvalidate();
    }

    public void setWaveColor(int waveColor) {
        this.waveColor = waveColor;
        wavePaint.setColor(waveColor);
        invalidate();
    }

    public final void initAttrs(Context context, AttributeSet attrs) {
        this.context = context;
        //获取已知属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveProgressView);
        // Attribute indexes in WaveProgressView: 0 color, 1 wave height (15 px by default), 2 max,
        // 3 initial progress.
        waveColor = a.getColor(0, defaultWaveColor);
        max = a.getInt(2, 100);
        waveHeight = a.getDimension(1, 15f);

        circlePath = new Path();

        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(waveColor);

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setColor(Color.parseColor("#0EC872"));

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dpToPx(this.context,5));
        borderPaint.setColor(Color.parseColor("#26E38C"));

        padding = dpToPx(this.context, 15);
        setProgress(a.getInt(3, 0));

        a.recycle();
    }

}
