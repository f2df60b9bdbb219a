/*
 * Traffic ranking screen. It passes the date type from the intent to TrafficRankFragment and logs
 * an entry event. On back, a stored flag decides whether the home screen is reopened first.
 */
package com.garrilix.wifi.v.sample;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.traffic.sample.fragment.TrafficRankFragment;
import com.orhanobut.hawk.Hawk;

/**
 * 流量排行界面
 */
public class TrafficRankActivity extends BaseFragmentActivity {

    public TrafficRankFragment trafficRankFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        showFragment();
        // The event is reported after the fragment has been loaded.
        StatisticsUtils.getInstance().onEvent(this, "count_into_wifi_detect");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The flag is 1 when it was never stored. Any other value, for example 0, opens
        // HomeActivity with a fade before this screen finishes.
        int flag = Hawk.get("KEY_TO_MAIN_ACTIVITY", Integer.valueOf(1)).intValue();
        if (flag != 1) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        }
        this.finish();
    }

    public final void showFragment() {
        if (trafficRankFragment == null) {
            trafficRankFragment = new TrafficRankFragment();
        }
        if (getIntent() != null) {
            // DateType falls back to 1 when the intent lacks it. It reaches the fragment as its
            // arguments before the fragment is loaded.
            int dateType = getIntent().getIntExtra("DateType", 1);
            Bundle bundle = new Bundle();
            bundle.putInt("DateType", dateType);
            trafficRankFragment.setArguments(bundle);
        }
        loadFragment(trafficRankFragment, R.id.content);
    }
}
