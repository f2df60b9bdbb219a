/*
 * Starting screen. It relaxes the main-thread StrictMode policy to allow network calls and runs
 * app-wide setup through AppInitializer before inflating its layout. It then shows the Wi-Fi list
 * fragment in the content container.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.os.StrictMode;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.AppInitializer;
import com.garrilix.wifi.traffic.sample.fragment.WiFiListFragment;

/**
 * 主界面
 */
public class MainActivity extends BaseFragmentActivity {

    public WiFiListFragment listFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rebuilt thread policy only permits network, so network work on the main thread is
        // not flagged.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .permitNetwork().build());
        //进行初始化
        AppInitializer.init(getApplication(), this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        showFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity directly rather than going through the default back handling.
        finish();
    }

    public final void showFragment() {
        // The fragment is created once and the same instance is reused if showFragment runs again.
        if (listFragment == null) {
            listFragment = WiFiListFragment.newInstance();
        }
        loadFragment(listFragment, R.id.content);
    }
}
