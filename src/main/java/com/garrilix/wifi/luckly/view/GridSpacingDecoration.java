/*
 * Adds horizontal gaps between the columns of a RecyclerView grid and vertical gaps between its
 * rows. Each column's left and right insets are slices of spacing, so two adjacent insets always
 * sum to spacing. In reversed mode the outer edges are padded as well, the first row gets top
 * space and every item gets bottom space; in normal mode only rows after the first get top space.
 */
package com.garrilix.wifi.luckly.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public int spanCount;
    public int spacing;
    public int verticalSpacing;
    public boolean reversed;

    public GridSpacingDecoration(int spanCount, int spacing, int verticalSpacing, boolean reversed) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
        this.reversed = reversed;
    }

    /**
     * With spanCount 3 and spacing 30, normal mode gives left/right insets of 0/20, 10/10 and
     * 20/0, so inner gaps are 30 and the edges 0; reversed mode gives 30/10, 20/20 and 10/30.
     * Integer division rounds down.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (reversed) {
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
            if (position < spanCount) { // top edge
                outRect.top = verticalSpacing;
            }
            outRect.bottom = verticalSpacing; // item bottom
        } else {
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = verticalSpacing; // item top
            }
        }

    }
}
