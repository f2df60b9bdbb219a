package com.garrilix.wifi.luckly.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.DensityUtils;

/**
 * 幸运转盘: eight slots, numbered 1..8 clockwise from the top (the even ones are the gold prizes),
 * on a disc that turns under a fixed pointer, with the start button in the centre. A tap on the
 * button goes to the listener's onWheelClick. startRotate(slot) spins the disc a few turns and stops
 * it with that slot under the pointer, reporting each frame to onAnimationUpdate and the end to
 * onRotateEnd(slot, title).
 */
public class WheelSurfView extends FrameLayout {

    public static final int SLOT_COUNT = 8;
    public static final String[] SLOT_TITLES = {"惊喜", "金币", "惊喜", "金币", "惊喜", "金币", "惊喜", "金币"};
    // 每次旋转的整圈数和时长
    public static final int TURNS = 5;
    public static final long DURATION = 4000;

    public WheelDisc disc;
    public ImageView startButton;
    public RotateListener rotateListener;
    public ValueAnimator rotateAnimator;
    public Paint pointerPaint;
    public Path pointerPath = new Path();

    public WheelSurfView(Context context) {
        this(context, null);
    }

    public WheelSurfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        disc = new WheelDisc(context);
        addView(disc, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startButton = new ImageView(context);
        startButton.setImageResource(R.drawable.wheel_start_btn);
        int size = DensityUtils.dpToPx(context, 72);
        addView(startButton, new LayoutParams(size, size, Gravity.CENTER));
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rotateListener != null) {
                    rotateListener.onWheelClick(startButton);
                }
            }
        });
        pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointerPaint.setColor(Color.parseColor("#D81E06"));
    }

    public void setRotateListener(RotateListener listener) {
        rotateListener = listener;
    }

    /**
     * Spins to the given slot (1..8): the disc keeps its current angle, adds TURNS full turns and
     * stops where the slot's middle is under the pointer at the top.
     */
    public void startRotate(final int slot) {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        float from = disc.getRotation();
        float sector = 360f / SLOT_COUNT;
        float slotCenter = (slot - 1) * sector + sector / 2;
        float to = from - (from % 360) + TURNS * 360 + (360 - slotCenter);
        rotateAnimator = ValueAnimator.ofFloat(from, to);
        rotateAnimator.setDuration(DURATION);
        rotateAnimator.setInterpolator(new DecelerateInterpolator());
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                disc.setRotation((Float) animation.getAnimatedValue());
                if (rotateListener != null) {
                    rotateListener.onAnimationUpdate(animation);
                }
            }
        });
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (rotateListener != null) {
                    rotateListener.onRotateEnd(slot, SLOT_TITLES[slot - 1]);
                }
            }
        });
        rotateAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 指针：顶部中间向下的三角形，画在转盘之上
        float cx = getWidth() / 2f;
        float h = getHeight() / 12f;
        pointerPath.reset();
        pointerPath.moveTo(cx - h / 2, 0);
        pointerPath.lineTo(cx + h / 2, 0);
        pointerPath.lineTo(cx, h);
        pointerPath.close();
        canvas.drawPath(pointerPath, pointerPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (rotateAnimator != null) {
            rotateAnimator.removeAllUpdateListeners();
            rotateAnimator.removeAllListeners();
            rotateAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * The turning disc: the eight sectors in two alternating colours, each with its title.
     */
    public static class WheelDisc extends View {
        public Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public RectF oval = new RectF();

        public WheelDisc(Context context) {
            super(context);
            textPaint.setColor(Color.parseColor("#8B2500"));
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float size = Math.min(getWidth(), getHeight());
            if (size <= 0) {
                return;
            }
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float r = size / 2f;
            oval.set(cx - r, cy - r, cx + r, cy + r);
            textPaint.setTextSize(r / 7);
            float sector = 360f / SLOT_COUNT;
            for (int i = 0; i < SLOT_COUNT; i++) {
                sectorPaint.setColor(i % 2 == 0 ? Color.parseColor("#FFE7A8") : Color.parseColor("#FFB74D"));
                // Canvas angles start at 3 o'clock; slot 1 starts at 12 o'clock.
                canvas.drawArc(oval, -90 + i * sector, sector, true, sectorPaint);
                canvas.save();
                canvas.rotate(i * sector + sector / 2, cx, cy);
                canvas.drawText(SLOT_TITLES[i], cx, cy - r * 0.65f, textPaint);
                canvas.restore();
            }
        }
    }
}
