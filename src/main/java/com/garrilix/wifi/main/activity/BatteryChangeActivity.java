/*
 * Shows the charging-reward page by loading one BatteryChangeFragment, built through its factory
 * method, into the shared single-container layout.
 */
package com.garrilix.wifi.main.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.fragment.BatteryChangeFragment;

/**
 * 充电赚钱页面: hosts BatteryChangeFragment in R.id.content.
 */
public class BatteryChangeActivity extends BaseFragmentActivity {
    public BatteryChangeFragment fragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        initFragment();
    }

    public final void initFragment() {
        // The fragment is built only on the first call, so repeated calls load the same instance.
        if (fragment == null) {
            fragment = BatteryChangeFragment.newInstance();
        }
        loadFragment(fragment, R.id.content);
    }
}
