/*
 * Wraps one content view with a pull-to-refresh gesture: onInterceptTouchEvent takes a downward
 * drag only while the content cannot scroll up, onTouchEvent moves the content by half the finger
 * distance, and a release past refreshDistance calls setRefreshing(true) and then the listener.
 * The spinner is added in the constructor, so the content from XML is the last child. onLayout
 * keeps the spinner centred in the top refreshDistance band, which the content uncovers while
 * translated down. The refreshing flag blocks new drags until setRefreshing(false).
 */
package com.garrilix.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh container for one content view. Pulling the content down while it is scrolled
 * to its top drags it down; releasing past the threshold shows a spinner above it and calls
 * onRefresh(). setRefreshing(false) slides the content back.
 */
public class PullRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar progressBar;
    private final int touchSlop;
    // 触发刷新的下拉距离
    private final int refreshDistance;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 64dp in pixels: at density 3.0 this is 192px, so the spinner is 144px square and a
        // release refreshes once the content has moved 192px, that is after a 384px finger move.
        refreshDistance = (int) (64 * getResources().getDisplayMetrics().density);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        // Added before inflation adds the XML children, so the spinner is child 0 and the content
        // comes after it.
        addView(progressBar);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        progressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        View content = getContent();
        if (content != null) {
            content.animate().translationY(refreshing ? refreshDistance : 0).setDuration(200).start();
        }
    }

    // 内容视图：布局中的子View（进度条之外的最后一个）
    private View getContent() {
        // With no content child the last child is the spinner itself, and null comes back; every
        // caller here checks for that.
        View child = getChildAt(getChildCount() - 1);
        return child == progressBar ? null : child;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the spec sizes as they are, whatever the measure mode.
        setMeasuredDimension(width, height);
        View content = getContent();
        if (content != null) {
            content.measure(
                    MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        int size = refreshDistance * 3 / 4;
        progressBar.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getContent();
        if (content != null) {
            content.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + content.getMeasuredWidth(), getPaddingTop() + content.getMeasuredHeight());
        }
        int left = (getWidth() - progressBar.getMeasuredWidth()) / 2;
        // Centres the spinner inside the top band: with refreshDistance 192 and a 144px spinner,
        // top is paddingTop + 24.
        int top = getPaddingTop() + (refreshDistance - progressBar.getMeasuredHeight()) / 2;
        progressBar.layout(left, top, left + progressBar.getMeasuredWidth(), top + progressBar.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        // downY keeps following the finger while drags are refused, so once the content reaches
        // its top mid-gesture the slop is measured from there, not from the original press.
        if (!isEnabled() || refreshing || content == null || content.canScrollVertically(-1)) {
            downY = ev.getY();
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move beyond the touch slop starts a drag; upward moves leave the
                // gesture to the content.
                if (ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true takes the rest of the gesture from the content, which gets ACTION_CANCEL,
        // and later events come to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (!isEnabled() || refreshing || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Claiming the down event matters when no child consumed it, so the following
                // moves still reach this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // 下拉阻尼：移动距离的一半，最多两倍触发距离
                float offset = Math.max(0, Math.min((ev.getY() - downY) / 2, refreshDistance * 2));
                content.setTranslationY(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The threshold is on the translation, so the finger must travel twice
                // refreshDistance; setRefreshing then animates the content to exactly
                // refreshDistance, or back to 0.
                if (content.getTranslationY() >= refreshDistance) {
                    setRefreshing(true);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                } else {
                    setRefreshing(false);
                }
                return true;
        }
        return false;
    }
}
