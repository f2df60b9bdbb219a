/*
 * A vertical ticker that cycles the strings of a list through two overlapping TextViews. One view
 * rests at translation 0 and the other is parked one view height below; each scroll moves both up
 * by one height, then the view that left the top is parked below again with the next string.
 * setMarqueeData stores the list and posts scrollRunnable after interval, and each animation's end
 * posts it again, so the loop runs until stopScroll or detach. The first layout pass with data
 * loaded fills both texts and sets index.
 */
package com.garrilix.wifi.luckly.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.garrilix.wifi.R;

import java.util.List;

/**
 * @desc 竖直滚动显示文字
 */

public class MarqueeView extends FrameLayout {
    /**
     * Milliseconds between scrolls, from styled attribute index 0 or setInterval.
     */
    public int interval = 2000;
    /**
     * Pixels, applied with COMPLEX_UNIT_PX; the default 16 is raw pixels, not sp.
     */
    public int textSize = 16;
    public int textColor = Color.BLACK;
    public int gravity = Gravity.LEFT;

    public TextView currentView;
    public TextView nextView;

    public List<String> data;
    /**
     * True from animation start to end; startScroll checks it so it does not schedule a second
     * loop.
     */
    public boolean animating = false;
    /**
     * Position in data of the string last loaded into a view, which is the one waiting below.
     */
    public int index = 0;

    public FloatEvaluator evaluator = new FloatEvaluator();

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attribute indices read here: 0 interval, 1 color, 2 alignment type, 3 text size.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarqueeStyle, defStyleAttr, 0);
        interval = typedArray.getInteger(0, interval);
        textSize = typedArray.getDimensionPixelSize(3, textSize);
        textColor = typedArray.getColor(1, textColor);
        // 0 is left, 1 center and 2 right; any other value keeps the default LEFT.
        int type = typedArray.getInt(2, 0);
        switch (type) {
            case 0:
                gravity = Gravity.LEFT;
                break;
            case 1:
                gravity = Gravity.CENTER;
                break;
            case 2:
                gravity = Gravity.RIGHT;
                break;
        }
        typedArray.recycle();
        setupViews();
    }


    public final void setupViews() {
        // Prevents a second pair of views and a second layout listener when both children already
        // exist.
        if (getChildCount() == 2) return;

        currentView = createTextView();
        nextView = createTextView();
        addView(currentView);
        addView(nextView);
        // Heights are 0 before layout, so positioning waits for it; the listener stays until data
        // is non-empty, then removes itself so the setup runs once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (null == data || data.size() == 0) {
                    return;
                }

                MarqueeView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ViewCompat.setTranslationY(nextView, nextView.getHeight());
                // With one string both views show it, so each scroll brings back the same text.
                if (data.size() == 1) {
                    currentView.setText(data.get(index));
                    nextView.setText(data.get(index));
                } else {
                    currentView.setText(data.get(index));
                    nextView.setText(data.get(index + 1));
                }
                // After this index is 1, the string in nextView.
                index++;
            }
        });
    }


    public void stopScroll() {
        // Removes a pending run only; the loop restarts through startScroll.
        this.removeCallbacks(scrollRunnable);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroll();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void startScroll() {
        // An empty or null list never schedules scrolling.
        if (null == data || data.size() == 0) {
            return;
        }

        if (animating) {
            return;
        }
        // Removing first keeps a single pending run when this is called repeatedly, for example by
        // setMarqueeData twice.
        this.removeCallbacks(scrollRunnable);
        this.postDelayed(scrollRunnable, interval);
    }

    public void setInterval(int millis) {
        this.interval = millis;
    }

    public void setMarqueeData(List<String> marqueeData) {
        data = marqueeData;
        startScroll();
    }

    /**
     * Both views fill the parent so they overlap exactly, centered vertically with the configured
     * horizontal gravity.
     */
    public final TextView createTextView() {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv.setSingleLine();
        tv.setTextColor(textColor);
        tv.setGravity(Gravity.CENTER_VERTICAL | gravity);
        return tv;
    }

    public Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            float currentY = currentView.getTranslationY();
            float nextY = nextView.getTranslationY();

            // The view at 0 goes to -height, and the parked one goes to 0; with height 100,
            // current goes 0 to -100 and next goes 100 to 0.
            final float currentEnd = (currentY == 0f ? -getHeight() : 0f);
            final float nextEnd = (nextY == 0f ? -getHeight() : 0f);

            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The fraction runs from 0 to 1, and the evaluator maps it linearly between
                    // each view's start and end.
                    float value = animation.getAnimatedFraction();
                    currentView.setTranslationY(evaluator.evaluate(value, currentY, currentEnd));
                    nextView.setTranslationY(evaluator.evaluate(value, nextY, nextEnd));
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    //to ensure index always < data.size()
                    index = ++index;
                    // Wraps to the start: with 3 strings, index 2 becomes 3, which is past the
                    // end, so it resets to 0.
                    if (index > data.size() - 1) {
                        index = 0;
                    }

                    // Picks whichever view finished at the top, since the two roles swap on every
                    // run.
                    TextView tmpView = currentView.getTranslationY() == -getHeight()? currentView:
                            nextView;
                    // Parked one height below, so on the next run it travels 100 to 0 (height
                    // 100) while the other goes 0 to -100.
                    tmpView.setTranslationY(getHeight());
                    // The string loaded here becomes visible on the next scroll.
                    tmpView.setText(data.get(index));
                    // Reposting from the end callback is what keeps the loop going.
                    postDelayed(scrollRunnable, interval);
                    animating = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    animating = true;
                }
            });
            // The duration grows with height at 6 ms per pixel, so 100 px takes 600 ms at constant
            // speed.
            animator.setDuration(getHeight() * 6).setInterpolator(new LinearInterpolator());
            animator.start();
        }
    };

}
