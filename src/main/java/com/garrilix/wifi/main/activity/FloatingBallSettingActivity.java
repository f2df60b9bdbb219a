/*
 * Shows one switch for the floating net-speed window. On open, the switch mirrors the stored
 * window type. Each toggle writes the new type back and updates the window straight away, and the
 * back arrow closes the page.
 */
package com.garrilix.wifi.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.netspeed.NetSpeedWindow;
import com.orhanobut.hawk.Hawk;

/**
 * 悬浮球设置: one switch for the floating net-speed window. It keeps the window type the home screen
 * reads (KEY_SHOW_NET_FLOW_WINDOW_TYPE: 1 on, 3 off) and shows or hides the window at once.
 */
public class FloatingBallSettingActivity extends BaseFragmentActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor("#ffffff")
                .navigationBarColor("#ffffff")
                .init();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floating_ball_setting);
        findViewById(R.id.back_iv).setOnClickListener(this);
        Switch floatSwitch = findViewById(R.id.floatSwitch);
        // With nothing stored the type is 0, so the switch starts off. Types 1 and 2 count as on;
        // 0, 3 and any other value count as off.
        int windowType = Hawk.get("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 0);
        floatSwitch.setChecked(windowType == 1 || windowType == 2);
        // The listener is attached after setChecked, so the initial state neither writes to Hawk
        // nor changes the window.
        floatSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch off stores 3 rather than the unset default of 0. Turning it on always
        // stores 1, even if the stored type was 2.
        Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", isChecked ? 1 : 3);
        NetSpeedWindow.windowVisible = isChecked;
        NetSpeedWindow.getInstance().updateVisibility();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            finish();
        }
    }
}
