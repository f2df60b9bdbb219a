/*
 * Runs NetActivity's four diagnosis checks on a faked Wi-Fi connection. It lets 3 s pass, then
 * checks each item's text and status, the end of the round and the rerun button, which must
 * restart all four checks. Items are read by position: settings, signal, connectivity, server.
 * tearDown restores adsDisabled, which the screen switches on.
 */
package com.garrilix.wifi.s.activity;

import static com.garrilix.TestSupport.connectWifi;
import static com.garrilix.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.WifiNetBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class NetActivityTest {

    @After
    public void tearDown() {
        // The screen switches ads off for the whole app in tool mode.
        AppApplication.adsDisabled = false;
    }

    @Test
    public void diagnosis_runsFourChecks_thenStopsAndOffersARerun() {
        connectWifi("HomeNet", -60, 1);
        ActivityController<NetActivity> controller = Robolectric.buildActivity(NetActivity.class).setup();
        NetActivity activity = controller.get();
        // All four items exist right after setup, before any time passes.
        assertEquals(4, activity.items.size());

        // Each check ends within 1.8 s; connectivity and server take one more second.
        idleFor(3000);
        WifiNetBean settings = (WifiNetBean) activity.items.get(0);
        WifiNetBean signal = (WifiNetBean) activity.items.get(1);
        WifiNetBean connectivity = (WifiNetBean) activity.items.get(2);
        WifiNetBean server = (WifiNetBean) activity.items.get(3);
        // The SSID and the RSSI of -60 passed to connectWifi appear in the settings and signal
        // texts.
        assertEquals("已连接HomeNet", settings.getItemText());
        assertEquals("信号强度-60dBm", signal.getItemText());
        assertEquals("信号正常", signal.getItemStatus());
        assertEquals("网络正常", connectivity.getItemStatus());
        assertEquals("服务器正常", server.getItemStatus());
        for (Object item : activity.items) {
            assertTrue(((WifiNetBean) item).isEnd());
        }
        // With ads off the round ends at once: the spinner stops and the rerun appears.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reStartTv).getVisibility());
        // The spinner's animator field is null once the round has ended.
        assertEquals(null, activity.rotateAnimator);

        // A rerun starts all four again.
        activity.findViewById(R.id.reStartTv).performClick();
        // The rerun click hides the button and clears every item's end flag at once, before any
        // clock advance.
        assertEquals(View.GONE, activity.findViewById(R.id.reStartTv).getVisibility());
        for (Object item : activity.items) {
            assertFalse(((WifiNetBean) item).isEnd());
        }
        // The second round also ends within 3 s and shows the rerun button again.
        idleFor(3000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reStartTv).getVisibility());
        controller.pause().stop().destroy();
    }
}
