/*
 * Wi-Fi list screen. It hosts WiFiListFragment in the shared fragment layout, keeps the screen on
 * while open and sets up the system bars itself.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.traffic.sample.fragment.WiFiListFragment;

/**
 * WiFi列表
 */
public class WiFiListActivity extends BaseFragmentActivity {

    public WiFiListFragment listFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        showFragment();
    }

    public final void showFragment() {
        // Lazy creation keeps one fragment instance across repeat calls.
        if (listFragment == null) {
            listFragment = WiFiListFragment.newInstance();
        }
        loadFragment(listFragment, R.id.content);
    }

    /**
     * Overrides the inherited bar setup: not full screen, keyboard adjustment off, white status
     * and navigation bars, and dark status bar icons.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar barConfig = ImmersionBar.with(this);
        barConfig.keyboardEnable(false);
        barConfig.fullScreen(false);
        barConfig.statusBarDarkFont(true);
        barConfig.statusBarColor("#FFFFFF");
        barConfig.navigationBarColor("#FFFFFF");
        barConfig.init();
    }
}
