package com.garrilix.wifi.view;

import android.view.LayoutInflater;
import android.view.View;

import com.binioter.guideview.Component;
import com.garrilix.wifi.R;

/**
 * Guide tip shown above the day-ATM task list: doing the tasks fills the ATM.
 */
public class TaskGuideView implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.view_task_guide, null);
    }

    @Override
    public int getAnchor() {
        return Component.ANCHOR_TOP;
    }

    @Override
    public int getFitPosition() {
        return Component.FIT_CENTER;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return -10;
    }
}
