/*
 * Hosts the mobile data setup fragment in the shared fragment layout and keeps the screen on while
 * it is open.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.traffic.sample.fragment.SetMobileFlowFragment;

public class SetMobileFlowActivity extends BaseFragmentActivity {

    public SetMobileFlowFragment mobileFlowFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        showFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void showFragment() {
        // The fragment is created only once, so a repeat call loads the same instance into the
        // content container.
        if (mobileFlowFragment == null) {
            mobileFlowFragment = SetMobileFlowFragment.newInstance();
        }
        loadFragment(mobileFlowFragment,R.id.content);
    }
}
