// Stand-in for com.binioter:guideview (not served): a full-window overlay that dims the screen except the
// target view, lays the components out around it and goes away on a touch.
package com.binioter.guideview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class Guide {

    private final GuideBuilder config;
    private MaskView maskView;

    Guide(GuideBuilder config) {
        this.config = config;
    }

    public void show(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int[] parent = new int[2];
        int[] target = new int[2];
        decor.getLocationInWindow(parent);
        config.targetView.getLocationInWindow(target);
        int left = target[0] - parent[0];
        int top = target[1] - parent[1];
        int padding = config.padding;
        RectF rect = new RectF(
                left - (config.paddingLeft != 0 ? config.paddingLeft : padding),
                top - (config.paddingTop != 0 ? config.paddingTop : padding),
                left + config.targetView.getWidth() + (config.paddingRight != 0 ? config.paddingRight : padding),
                top + config.targetView.getHeight() + (config.paddingBottom != 0 ? config.paddingBottom : padding));
        maskView = new MaskView(activity, rect);
        for (Component component : config.components) {
            maskView.addView(component.getView(activity.getLayoutInflater()));
        }
        decor.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (config.listener != null) {
            config.listener.onShown();
        }
    }

    /**
     * Private here, so only a touch that ends on the overlay removes the guide, while the
     * library's Guide has a public dismiss().
     */
    private void dismiss() {
        ((ViewGroup) maskView.getParent()).removeView(maskView);
        if (config.listener != null) {
            config.listener.onDismiss();
        }
    }

    private class MaskView extends ViewGroup {

        private final RectF target;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        MaskView(Context context, RectF target) {
            super(context);
            this.target = target;
            setWillNotDraw(false);
            paint.setColor(0xFF000000);
            paint.setAlpha(config.alpha);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            measureChildren(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            float density = getResources().getDisplayMetrics().density;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Component c = config.components.get(i);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                float x;
                float y;
                int anchor = c.getAnchor();
                if (anchor == Component.ANCHOR_LEFT || anchor == Component.ANCHOR_RIGHT) {
                    x = anchor == Component.ANCHOR_LEFT ? target.left - w : target.right;
                    y = fit(c.getFitPosition(), target.top, target.bottom, h);
                } else if (anchor == Component.ANCHOR_TOP || anchor == Component.ANCHOR_BOTTOM) {
                    x = fit(c.getFitPosition(), target.left, target.right, w);
                    y = anchor == Component.ANCHOR_TOP ? target.top - h : target.bottom;
                } else {
                    x = target.centerX() - w / 2f;
                    y = target.centerY() - h / 2f;
                }
                int cx = (int) (x + density * c.getXOffset() + 0.5f);
                int cy = (int) (y + density * c.getYOffset() + 0.5f);
                child.layout(cx, cy, cx + w, cy + h);
            }
        }

        private float fit(int fit, float start, float end, int size) {
            if (fit == Component.FIT_START) {
                return start;
            }
            return fit == Component.FIT_END ? end - size : (start + end - size) / 2f;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            path.addRoundRect(target, config.corner, config.corner, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
    }
}
