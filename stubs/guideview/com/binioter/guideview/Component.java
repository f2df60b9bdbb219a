// Stand-in for com.binioter:guideview (not served): a view shown beside the guide's highlighted target.
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {

    int FIT_START = 0x10;
    int FIT_CENTER = 0x20;
    int FIT_END = 0x30;

    int ANCHOR_LEFT = 0x01;
    int ANCHOR_TOP = 0x02;
    int ANCHOR_RIGHT = 0x03;
    int ANCHOR_BOTTOM = 0x04;
    int ANCHOR_OVER = 0x05;

    View getView(LayoutInflater inflater);

    /** Side of the target the view sits on: one of the ANCHOR_ values. */
    int getAnchor();

    /** Alignment along that side: one of the FIT_ values. */
    int getFitPosition();

    /** Extra offsets in dp, applied after anchoring. */
    int getXOffset();

    int getYOffset();
}
