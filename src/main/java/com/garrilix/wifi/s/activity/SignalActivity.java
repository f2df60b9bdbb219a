/*
 * Shows live signal strength. With WiFi connected, it shows the network name, the strength text
 * and a level taken from the RSSI. Otherwise it reads the first cell signal strength from the
 * telephony service, or shows a failure text. showSignal runs once in onCreate and again on every
 * RSSI_CHANGED broadcast, until the receiver is removed in onDestroy. The screen stays on while
 * the page is open.
 */
package com.garrilix.wifi.s.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.CellSignalStrength;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.v.sample.bean.AccessPoint;

import java.util.List;

/**
 * 信号检测: the signal of the connected WiFi (or, without WiFi, of the mobile network) in dBm with
 * its level, refreshed whenever the WiFi signal changes.
 */
public class SignalActivity extends BaseFragmentActivity implements View.OnClickListener {

    public TextView nameText;
    public TextView signalText;
    public TextView levelText;
    public ImageView signalImage;
    /**
     * The array length is also the number of levels requested from calculateSignalLevel, so the
     * returned level indexes these names. Adding or removing a name changes how levels are split.
     */
    public String[] levelNames = {"信号较弱", "信号一般", "信号良好", "信号极好"};

    /**
     * Each RSSI change redraws everything through showSignal, including the mobile-network
     * fallback when WiFi has dropped.
     */
    public final BroadcastReceiver rssiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showSignal();
        }
    };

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
        // Keeps the display from sleeping while the user watches the reading change.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_signal);
        findViewById(R.id.back_iv).setOnClickListener(this);
        nameText = findViewById(R.id.nameTv);
        signalText = findViewById(R.id.signalTv);
        levelText = findViewById(R.id.levelTv);
        signalImage = findViewById(R.id.signalIv);
        showSignal();
        // showSignal runs first so the page shows a value without waiting for a broadcast. The
        // receiver is then registered for RSSI changes only.
        registerReceiver(rssiReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(rssiReceiver);
    }

    public final void showSignal() {
        if (NetworkUtils.isWifiConnected(this)) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // The connection info is used only for its RSSI; the name and the strength text come
            // from WifiUtils.
            WifiInfo info = wifiManager.getConnectionInfo();
            nameText.setText(WifiUtils.getSsid());
            signalText.setText(WifiUtils.getSignalStrengthText(this));
            showLevel(info.getRssi());
            return;
        }
        nameText.setText("当前未连接WiFi");
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service or a null signal strength both lead to the failure branch
        // below, as do an empty or null cell list.
        SignalStrength strength = telephonyManager == null ? null : telephonyManager.getSignalStrength();
        List<CellSignalStrength> cells = strength == null ? null : strength.getCellSignalStrengths();
        if (cells == null || cells.isEmpty()) {
            signalText.setText("获取信号强度失败");
            levelText.setText("");
            // Image level 0 resets the signal icon when no value could be read.
            signalImage.setImageLevel(0);
            return;
        }
        // Only the first reported cell is used, even when the device reports several.
        int dbm = cells.get(0).getDbm();
        signalText.setText(WifiUtils.formatSignalStrength(dbm));
        showLevel(dbm);
    }

    /** Levels 0..3 from the dBm value, shown as the signal icon's frame and as text. */
    public final void showLevel(int dbm) {
        // The result is used directly as an index into levelNames, so it must lie in 0..3 for the
        // current four names.
        int level = AccessPoint.calculateSignalLevel(dbm, levelNames.length);
        signalImage.setImageLevel(level);
        levelText.setText(levelNames[level]);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            finish();
        }
    }
}
