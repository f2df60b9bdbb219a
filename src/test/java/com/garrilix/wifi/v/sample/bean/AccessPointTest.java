package com.garrilix.wifi.v.sample.bean;

import static com.garrilix.TestSupport.connectWifi;
import static com.garrilix.TestSupport.scan;
import static com.garrilix.TestSupport.wifiManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccessPointTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private AccessPoint point(String ssid, String capabilities, int level) {
        return new AccessPoint(context, scan(ssid, capabilities, level));
    }

    private static WifiConfiguration saved(String ssid, int networkId) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.networkId = networkId;
        return config;
    }

    @Test
    public void ordering_activeThenScannedThenSavedThenStrongerThenName() {
        AccessPoint connected = point("Home", "[WPA2-PSK-CCMP]", -90);
        WifiConfiguration homeConfig = saved("Home", 7);
        connected.setConfiguration(homeConfig);
        connectWifi("Home", -90, 7);
        connected.updateInfo(homeConfig, wifiManager().getConnectionInfo(), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AccessPoint onlySaved = new AccessPoint(saved("Office", 8));
        AccessPoint savedWeak = point("Cafe", "[ESS]", -95);
        savedWeak.setConfiguration(saved("Cafe", 9));
        AccessPoint strong = point("zeta", "[ESS]", -50);
        AccessPoint weakB = point("beta", "[ESS]", -95);
        AccessPoint weakA = point("Alpha", "[ESS]", -95);

        List<AccessPoint> list = new ArrayList<>(Arrays.asList(onlySaved, weakB, strong, savedWeak, weakA, connected));
        Collections.sort(list);

        List<String> names = new ArrayList<>();
        for (AccessPoint p : list) {
            names.add(p.ssid);
        }
        assertEquals(Arrays.asList("Home", "Cafe", "zeta", "Alpha", "beta", "Office"), names);
        assertTrue(connected.isActive());
        assertEquals("已连接", connected.getStatusString());
    }

    @Test
    public void state_savedIdleAndSecurityComeFromConfigurationAndScan() {
        AccessPoint open = point("Open", "[ESS]", -60);
        assertFalse(open.isSaved());
        assertFalse(open.secured);
        assertEquals("", open.getStatusString());

        AccessPoint wpa = point("Lock", "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]", -60);
        assertTrue(wpa.secured);
        assertEquals("WPA_WPA2", AccessPoint.getSecurityName(wpa.securityType, wpa.pskType));
        wpa.setConfiguration(saved("Lock", 3));
        assertTrue(wpa.isSaved());
        assertEquals("已保存", wpa.getStatusString());

        // Forgetting drops the saved state; a password makes a quoted pre-shared key.
        wpa.forgetNetwork(true);
        assertFalse(wpa.isSaved());
        wpa.setPassword("pass1234");
        wpa.buildConfiguration();
        assertEquals("\"Lock\"", wpa.configuration.SSID);
        assertEquals("\"pass1234\"", wpa.configuration.preSharedKey);

        // Signal levels 0..3 from dBm.
        assertEquals(0, point("a", "[ESS]", -100).getSignalLevel());
        assertEquals(1, point("b", "[ESS]", -80).getSignalLevel());
        assertEquals(3, point("c", "[ESS]", -55).getSignalLevel());
    }
}
