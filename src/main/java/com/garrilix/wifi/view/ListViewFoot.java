/*
 * Footer row for a list, holding a progress spinner and a status line; setState switches it
 * between a "tap to see more" prompt, a loading state with the spinner, and an end-of-list
 * message.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrilix.wifi.R;

/**
 * 列表底部
 */
public class ListViewFoot extends LinearLayout {
    public Context context;
    public View footView;
    public ProgressBar progressBar;
    public TextView stateText;

    public ListViewFoot(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ListViewFoot(Context context) {
        super(context);
        initView(context);
    }
    public final void initView(Context context) {
        this.context = context;
        // Inflated without a parent, so layout params are set by hand before it is added.
        footView =  LayoutInflater.from(context).inflate(R.layout.listview_foot_layout, null);
        footView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(footView);

        progressBar = (ProgressBar)footView.findViewById(R.id.pb);
        stateText = (TextView)footView.findViewById(R.id.tv_state);
    }

    /**
     * @param  state update state progress
     *         就绪 -1，更新中-2，没有更新内容-3
     */
    public void setState(int state,String stateValue){
        // Only 1, 2 and 3 are matched, and any other value leaves the footer as it was. stateValue
        // is read only for 3, where a null or empty value falls back to the default end-of-list
        // text.
        if (state == 1){
            progressBar.setVisibility(GONE);
            stateText.setText("点击查看更多");
        } else if (state == 2){
            progressBar.setVisibility(VISIBLE);
            stateText.setText("加载中......");
        } else if (state == 3){
            progressBar.setVisibility(GONE);
            if (TextUtils.isEmpty(stateValue)){
                stateText.setText("～没有咯～");
            }else {
                stateText.setText(stateValue);
            }
        }
    }

}
