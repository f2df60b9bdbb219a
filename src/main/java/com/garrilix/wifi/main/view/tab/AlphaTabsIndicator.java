/*
 * Bottom tab bar of the home screen. One TextView tab, with the icon above its text, is added for
 * each page, in page order. A tab's index is its page index: a tap jumps the ViewPager there.
 * setSelectedTab styles the chosen tab opaque with the highlight colour and dims the others. The
 * day-ATM tab alone can be hidden through showTTTKJ without shifting other indices.
 */
package com.garrilix.wifi.main.view.tab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

/**
 * 首页底部Tab栏：每个页面一个Tab（图标加文字），选中的Tab不透明并高亮，其余半透明。
 * Tab由HomePagerAdapter.bindIndicator按页面顺序加入，点击Tab切换ViewPager页面。
 */
public class AlphaTabsIndicator extends LinearLayout {
    public ViewPager viewPager;
    /**
     * Whether the day-ATM (TTTKJ) tab shows. Set before the tabs are added, and applied to that
     * tab whenever it is added or the flag changes.
     */
    public boolean showTTTKJ;
    /**
     * The last tab added with isTTTKJ set; a later flagged tab replaces it here.
     */
    public View tttkjTab;
    public int selectedColor = Color.parseColor("#FF5A4F");
    public int normalColor = Color.parseColor("#666666");

    public AlphaTabsIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public AlphaTabsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Called before the tabs are added, this only stores the flag that addTab applies. Called
     * afterwards, it also changes the stored tab at once.
     */
    public void setShowTTTKJ(boolean show) {
        showTTTKJ = show;
        if (tttkjTab != null) {
            tttkjTab.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Adds the tab of the next page: a tap shows that page without animation.
     */
    public void addTab(String title, int iconRes, boolean isTTTKJ) {
        // The page index is the child count at the moment of adding. Tabs must therefore be added
        // in page order, and no other child views may be added.
        final int position = getChildCount();
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tab.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), iconRes), null, null);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    // The tap does not restyle the tabs itself; the highlight changes only when
                    // setSelectedTab is called.
                    viewPager.setCurrentItem(position, false);
                }
            }
        });
        // Zero width with weight 1 shares the bar equally among visible tabs. A GONE tab takes no
        // space but keeps its index, so the page mapping stays aligned.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (isTTTKJ) {
            tttkjTab = tab;
            tab.setVisibility(showTTTKJ ? VISIBLE : GONE);
        }
        // Restyles every tab after each add, so the new tab gets the correct look. Without a
        // pager, tab 0 is treated as selected.
        setSelectedTab(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    public void setSelectedTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // The cast assumes every child is a TextView; any other child would throw here.
            TextView tab = (TextView) getChildAt(i);
            // A position outside 0..childCount-1 matches no tab, so all tabs are shown dimmed.
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setAlpha(selected ? 1f : 0.5f);
            tab.setTextColor(selected ? selectedColor : normalColor);
        }
    }
}
