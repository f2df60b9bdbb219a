/*
 * Hosts a CircleLotteryFragment inside R.id.content, keeps the screen on while the activity is
 * shown, and logs an entry event on creation. onCreate sets the layout before initFragment so that
 * the container exists when the fragment is loaded.
 */
package com.garrilix.wifi.luckly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.luckly.fragment.CircleLotteryFragment;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.StatisticsUtils;

public class CircleLotteryActivity extends BaseFragmentActivity{
    public CircleLotteryFragment fragment;
    @Override
    public void onBackPressed() {
        // Starts HomeActivity with a fade instead of calling super, so back never simply pops to
        // the previous screen.
        startActivity(new Intent(this, HomeActivity.class));
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置页面保持常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        initFragment();
        // Logged once per onCreate, so a recreated activity logs the event again.
        StatisticsUtils.getInstance().onEvent(this,"count_into_dazhuanpan");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    public final void initFragment(){
        // Reuses the fragment held in the field if it is already set, but loadFragment still runs
        // on every call.
        if(fragment == null){
            fragment = new CircleLotteryFragment();
        }
        loadFragment(fragment, R.id.content);
    }
}
