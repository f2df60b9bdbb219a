/*
 * Drives the main Wi-Fi screen against the WifiManager shadow. setUp grants location, saves and
 * connects HomeNet, offers three scan results, and routes RxJava's computation scheduler to a
 * TestScheduler, so the periodic scan only fires when the test moves that clock.
 * startWithFirstScan builds the activity, fires the first tick, waits for three rows and lays the
 * window out. One test covers row order and state, joining open and secured networks, and the
 * signal button. The other covers the 15 s rescan and the Wi-Fi-off switch. tearDown resets RxJava
 * plugins so the override does not reach other test classes.
 */
package com.garrilix.wifi.v.sample;

import static com.garrilix.TestSupport.awaitWithClock;
import static com.garrilix.TestSupport.connectWifi;
import static com.garrilix.TestSupport.idleFor;
import static com.garrilix.TestSupport.layout;
import static com.garrilix.TestSupport.scan;
import static com.garrilix.TestSupport.wifiManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.s.activity.SignalActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class MainActivityTest {

    /**
     * Virtual clock; time moves only through triggerActions or advanceTimeBy, never with wall
     * time.
     */
    private final TestScheduler ticks = new TestScheduler();
    private WifiManager wifiManager;
    /**
     * Id returned by addNetwork for the saved HomeNet configuration; it is passed to connectWifi
     * as the connected network's id.
     */
    private int homeId;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so the grant is in place from the screen's first
        // lifecycle step.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The 15 s scan timer runs on this clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> ticks);
        wifiManager = wifiManager();
        wifiManager.setWifiEnabled(true);
        WifiConfiguration home = new WifiConfiguration();
        // WifiConfiguration keeps SSIDs wrapped in literal double quotes, which is why the asserts
        // below compare quoted names.
        home.SSID = "\"HomeNet\"";
        home.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        homeId = wifiManager.addNetwork(home);
        connectWifi("HomeNet", -50, homeId);
        // Given as Neighbour, OpenCafe, HomeNet; the list is asserted as HomeNet, OpenCafe (-70),
        // Neighbour (-85), so the order comes from the screen, not from the scan.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                scan("Neighbour", "[WPA2-PSK-CCMP][ESS]", -85),
                scan("OpenCafe", "[ESS]", -70),
                scan("HomeNet", "[WPA2-PSK-CCMP][ESS]", -50)));
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Needs a laid-out list; before layout the holder is null and this throws.
     */
    private static String rowName(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvName)).getText().toString();
    }

    private MainActivity startWithFirstScan() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first tick scans at once; the scan results broadcast then fills the list.
        ticks.triggerActions();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The adapter is only set once the broadcast is handled, so it may still be null when the
        // condition is first checked.
        awaitWithClock(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        layout(activity.getWindow().getDecorView(), 2400);
        return activity;
    }

    @Test
    public void wifiList_showsNetworksWithTheirState_connectsOpenOnes_andAsksForPasswords() {
        MainActivity activity = startWithFirstScan();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        // The connected network comes first, with its state; the header names it.
        assertEquals("HomeNet", rowName(list, 0));
        TextView state = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvState);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals("已连接", state.getText().toString());
        assertEquals("OpenCafe", rowName(list, 1));
        assertEquals("Neighbour", rowName(list, 2));
        assertEquals("HomeNet", ((TextView) activity.findViewById(R.id.wifiNameTv)).getText().toString());
        assertEquals("WiFi连接成功，安全保护中", ((TextView) activity.findViewById(R.id.wifiSafeDesTv)).getText().toString());

        // An open network is joined straight away.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // getLastEnabledNetwork holds the network id and the disable-others flag; first is the id
        // that the click enabled.
        int openId = shadowOf(wifiManager).getLastEnabledNetwork().first;
        WifiConfiguration open = shadowOf(wifiManager).getWifiConfiguration(openId);
        assertEquals("\"OpenCafe\"", open.SSID);
        // KeyMgmt.NONE matches the "[ESS]" capabilities, which name no security scheme.
        assertTrue(open.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));

        // A secured network that is not saved asks for the password first.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.pwEditText)).setText("secret123");
        dialog.findViewById(R.id.sureTv).performClick();
        assertFalse(dialog.isShowing());
        // The confirm button saved and enabled a new configuration built from the typed password;
        // preSharedKey is stored quoted as well.
        WifiConfiguration joined = shadowOf(wifiManager).getWifiConfiguration(shadowOf(wifiManager).getLastEnabledNetwork().first);
        assertEquals("\"Neighbour\"", joined.SSID);
        assertEquals("\"secret123\"", joined.preSharedKey);

        // The signal button opens the signal screen.
        activity.findViewById(R.id.wifiSignalBtnTv).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignalActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void scansAgainEvery15Seconds_andTheSwitchButtonTurnsWifiOn() {
        MainActivity activity = startWithFirstScan();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Copies the current results and adds NewAP, so a rescan shows as a fourth row.
        List<android.net.wifi.ScanResult> more = new ArrayList<>(wifiManager.getScanResults());
        more.add(scan("NewAP", "[ESS]", -60));
        shadowOf(wifiManager).setScanResults(more);

        // At 14 s of virtual time no rescan is due, so the count stays 3 even after the looper
        // runs; the next second reaches the 15 s period.
        ticks.advanceTimeBy(14, TimeUnit.SECONDS);
        idleFor(500);
        assertEquals(3, list.getAdapter().getItemCount());
        ticks.advanceTimeBy(1, TimeUnit.SECONDS);
        awaitWithClock(() -> list.getAdapter().getItemCount() == 4);

        // With WiFi off the list gives way to the switch, which turns WiFi back on.
        wifiManager.setWifiEnabled(false);
        // The screen learns of the change through this broadcast; the idle gives the main looper
        // time to deliver it.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(600);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.openWifiLay).getVisibility());
        assertEquals("WiFi开关未开启", ((TextView) activity.findViewById(R.id.wifiNameTv)).getText().toString());
        activity.findViewById(R.id.openWifiTv).performClick();
        // Checked straight after the click with no idle, so the switch must turn Wi-Fi on at the
        // time of the click.
        assertTrue(wifiManager.isWifiEnabled());
    }
}
