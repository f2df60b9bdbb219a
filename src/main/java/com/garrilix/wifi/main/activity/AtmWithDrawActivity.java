/*
 * Shows the withdraw page by loading one WithdrawAtmFragment into the shared single-container
 * layout.
 */
package com.garrilix.wifi.main.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.fragment.WithdrawAtmFragment;

/**
 * Withdraw page: hosts WithdrawAtmFragment in R.id.content.
 */
public class AtmWithDrawActivity extends BaseFragmentActivity {
    public WithdrawAtmFragment fragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        initFragment();
    }

    public final void initFragment() {
        // The fragment is created only once for each activity instance, so a second call hands the
        // same instance to loadFragment.
        if (fragment == null) {
            fragment = new WithdrawAtmFragment();
        }
        loadFragment(fragment, R.id.content);
    }
}
