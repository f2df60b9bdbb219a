package com.garrilix.wifi.main.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.fragment.DayAtmFragment;

/**
 * Day-ATM page when it is not a home tab: hosts DayAtmFragment (with its back arrow) in R.id.content.
 */
public class DayAtmActivity extends BaseFragmentActivity {
    public DayAtmFragment fragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        if (fragment == null) {
            fragment = DayAtmFragment.newInstance(false);
        }
        loadFragment(fragment, R.id.content);
    }
}
