package com.garrilix.wifi.v.sample;

import static com.garrilix.TestSupport.connectWifi;
import static com.garrilix.TestSupport.layout;
import static com.garrilix.TestSupport.scan;
import static com.garrilix.TestSupport.wifiManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.v.sample.bean.AccessPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class WiFiDetailActivityTest {

    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void detail_listsTheConnectedNetwork_andDeletesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = wifiManager();
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"HomeNet\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        int id = wifiManager.addNetwork(config);
        connectWifi("HomeNet", -58, id);
        shadowOf(wifiManager.getConnectionInfo()).setInetAddress(InetAddress.getByName("192.168.1.23"));
        AccessPoint point = new AccessPoint(context, scan("HomeNet", "[WPA2-PSK-CCMP][ESS]", -58));
        point.setConfiguration(wifiManager.getConfiguredNetworks().get(0));
        point.updateInfo(point.configuration, wifiManager.getConnectionInfo(), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        Intent intent = new Intent(context, WiFiDetailActivity.class).putExtra("AccessPoint", point);
        WiFiDetailActivity activity = Robolectric.buildActivity(WiFiDetailActivity.class, intent).setup().get();
        layout(activity.getWindow().getDecorView(), 2400);
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("HomeNet", row(list, 0, R.id.contentTv));
        assertEquals("-58dbm", row(list, 1, R.id.contentTv));
        assertEquals("WPA2", row(list, 2, R.id.contentTv));
        assertEquals("72mbps", row(list, 3, R.id.contentTv));
        assertEquals("192.168.1.23", row(list, 4, R.id.contentTv));
        assertEquals(point.bssid, row(list, 5, R.id.contentTv));

        list.findViewHolderForAdapterPosition(6).itemView.performClick();
        assertTrue(wifiManager.getConfiguredNetworks().isEmpty());
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("删除网络成功", ShadowToast.getTextOfLatestToast());
    }
}
