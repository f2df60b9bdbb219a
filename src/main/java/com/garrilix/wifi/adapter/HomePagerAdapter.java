package com.garrilix.wifi.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.sdk.dp.IDPWidget;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.luckly.fragment.GuessIdiomFragment;
import com.garrilix.wifi.main.fragment.DayAtmFragment;
import com.garrilix.wifi.main.fragment.HomeMeFragment;
import com.garrilix.wifi.main.fragment.HomeNetSpeedFragment;
import com.garrilix.wifi.main.fragment.WithdrawAtmFragment;
import com.garrilix.wifi.main.view.tab.AlphaTabsIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的Tab页面。One addTab line per tab, in the order of the HomeViewPageEvent pages
 * (HOME_MAIN_PAGE 0, HOME_LL_PAGE 1, HOME_CCY_PAGE 2, HOME_TTTKJ_PAGE 3): a tab's index is its
 * page constant once the tabs of the pages before it are in. Page changes update the tab bar.
 */
public class HomePagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();
    /**
     * The HomeViewPageEvent page of each tab, in tab order.
     */
    public List<Integer> pages = new ArrayList<>();
    public AlphaTabsIndicator indicator;

    /**
     * The old one-argument constructor keeps setUserVisibleHint, which BaseFragment uses for
     * its visible/invisible callbacks.
     */
    public HomePagerAdapter(FragmentManager fm, boolean ltvTab, IDPWidget drawWidget) {
        super(fm);
        addTab(HomeViewPageEvent.HOME_MAIN_PAGE, "提现", new WithdrawAtmFragment());
        addTab(HomeViewPageEvent.HOME_LL_PAGE, "流量", HomeNetSpeedFragment.newInstance());
        addTab(HomeViewPageEvent.HOME_CCY_PAGE, "猜成语", GuessIdiomFragment.newInstance(true));
        if (ltvTab) {
            addTab(HomeViewPageEvent.HOME_TTTKJ_PAGE, "提款机", DayAtmFragment.newInstance(true));
        }
        // The tabs below are no HomeViewPageEvent target; their pages follow HOME_TTTKJ_PAGE.
        if (ltvTab && drawWidget != null) {
            addTab(HomeViewPageEvent.HOME_TTTKJ_PAGE + 1, "视频", drawWidget.getFragment());
        }
        addTab(HomeViewPageEvent.HOME_TTTKJ_PAGE + 2, "我的", HomeMeFragment.newInstance());
    }

    public final void addTab(int page, String title, Fragment fragment) {
        pages.add(page);
        titles.add(title);
        fragments.add(fragment);
    }

    /**
     * Gives the indicator one tab per page; the TTTKJ tab follows the indicator's setShowTTTKJ.
     */
    public void bindIndicator(AlphaTabsIndicator indicator) {
        this.indicator = indicator;
        indicator.removeAllViews();
        for (int i = 0; i < fragments.size(); i++) {
            indicator.addTab(titles.get(i), R.drawable.home_tab_icon, pages.get(i) == HomeViewPageEvent.HOME_TTTKJ_PAGE);
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (indicator != null) {
            indicator.setSelectedTab(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
