/*
 * Shows a full-screen settings guide that closes when its root view is tapped. On destruction it
 * sets AppApplication.skipNextSplash to true, however the screen was closed.
 */
package com.garrilix.wifi.main.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;

public class SettingGuideActivity extends FragmentActivity {
    private RelativeLayout rootLayout;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is set up before the layout is inflated.
        initStatusBar();
        setContentView(R.layout.activity_setting_guide);
        initRootClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set in onDestroy, so the flag is raised whether the screen closed by a tap, by back or
        // by the system.
        AppApplication.skipNextSplash = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    protected void initStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.keyboardEnable(false);
        immersionBar.fullScreen(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    private void initRootClick() {
        rootLayout = (RelativeLayout) findViewById(R.id.root_lay);

        // A tap anywhere on the root layout closes the guide.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
