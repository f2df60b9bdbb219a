/*
 * Event carrying one page index set at construction; the constants cover indexes 0 through 3.
 */
package com.garrilix.wifi.bean;

/**
 * Page indexes of the home ViewPager.
 */
public class HomeViewPageEvent {
    public static final int HOME_MAIN_PAGE = 0;
    public static final int HOME_LL_PAGE = 1;
    public static final int HOME_CCY_PAGE = 2;
    public static final int HOME_TTTKJ_PAGE = 3;

    /**
     * The constructor accepts any int, so values outside 0 to 3 pass through unchecked.
     */
    private int position;

    public HomeViewPageEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
