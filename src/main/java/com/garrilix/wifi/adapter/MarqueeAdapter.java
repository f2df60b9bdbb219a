/*
 * Supplies one TextView per bean to an XMarqueeView through getItemCount and getView, and keeps
 * its own copy of the beans. setItems replaces that copy. It calls refreshViews only once
 * setMarqueeView has attached a view, so attach the view before updating items if the change
 * should show at once.
 */
package com.garrilix.wifi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.bean.MarqueeViewBean;
import com.garrilix.wifi.view.XMarqueeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of an XMarqueeView: one line of text per MarqueeViewBean. Style "1" is light text for a
 * coloured header, "0" dark text for a white card.
 */
public class MarqueeAdapter {

    /**
     * This is a private copy, so changes to the caller's list after the constructor or setItems do
     * not reach the marquee until setItems runs again.
     */
    private final List<MarqueeViewBean> items = new ArrayList<>();
    private final Context context;
    private final String style;
    private XMarqueeView marqueeView;

    public MarqueeAdapter(List<MarqueeViewBean> items, Context context, String style) {
        this.context = context;
        this.style = style;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setMarqueeView(XMarqueeView marqueeView) {
        this.marqueeView = marqueeView;
    }

    public void setItems(List<MarqueeViewBean> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        if (marqueeView != null) {
            marqueeView.refreshViews();
        }
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Builds a fresh TextView on every call with no reuse. Any style other than "1", including
     * null, gets the dark #333333 text. The position must lie in 0 to getItemCount()-1, or
     * items.get throws.
     */
    public View getView(ViewGroup parent, int position) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor("1".equals(style) ? Color.WHITE : Color.parseColor("#333333"));
        textView.setText(items.get(position).getContent());
        return textView;
    }
}
