package com.garrilix.wifi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import com.garrilix.wifi.adapter.MarqueeAdapter;

/**
 * Vertical marquee: one child view per adapter item, shown one after another by the flipper
 * (startFlipping/stopFlipping). The children are rebuilt whenever the adapter's items change.
 */
public class XMarqueeView extends ViewFlipper {

    private MarqueeAdapter adapter;

    public XMarqueeView(Context context) {
        super(context);
    }

    public XMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(MarqueeAdapter adapter) {
        this.adapter = adapter;
        adapter.setMarqueeView(this);
        refreshViews();
    }

    public void refreshViews() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            addView(adapter.getView(this, i));
        }
    }
}
