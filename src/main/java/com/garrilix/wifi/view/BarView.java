package com.garrilix.wifi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;

/**
 * One row of a settings-style list: a title on the left, an optional text on the right and a
 * divider line along the bottom.
 */
public class BarView extends RelativeLayout {

    private final TextView leftTextView;
    private final TextView rightTextView;
    private final View lineView;

    public BarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_bar, this, true);
        leftTextView = findViewById(R.id.leftTv);
        rightTextView = findViewById(R.id.rightTv);
        lineView = findViewById(R.id.lineView);
    }

    public void setLeftText(CharSequence text) {
        leftTextView.setText(text);
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public void setLine(boolean show) {
        lineView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
