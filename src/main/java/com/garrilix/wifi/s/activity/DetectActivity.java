/*
 * Hosts the WiFi detection screen: onCreate keeps the screen on, sets a container layout, loads a
 * single DetectFragment into it and records an entry statistics event. Going back opens
 * HomeActivity only when a stored flag says so.
 */
package com.garrilix.wifi.s.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.s.fragment.DetectFragment;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.orhanobut.hawk.Hawk;

//wifi检测页面
public class DetectActivity extends BaseFragmentActivity {

    public DetectFragment fragment;

    @Override
    public void onBackPressed() {//KEY_TO_MAIN_ACTIVITY不为1时回到主页
        // Hawk returns 1 when the key is absent, so by default back simply finishes. Any other
        // stored value first opens HomeActivity with a fade transition.
        if (Hawk.get("KEY_TO_MAIN_ACTIVITY", 1) != 1) {
            startActivity(new Intent(this, HomeActivity.class));
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        }
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        initFragment();
        //统计进入wifi检测
        StatisticsUtils.getInstance().onEvent(this, "count_into_wifi_detect");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void initFragment() {
        // Reuses the fragment held in the field if one already exists.
        if (fragment == null) {
            fragment = new DetectFragment();
        }
        loadFragment(fragment, R.id.content);
    }

}
