/*
 * Runs DetectActivity under the real AppApplication with a faked Wi-Fi state and follows the
 * safety check card and status text as the clock advances; a second test checks the message shown
 * without Wi-Fi. The Wi-Fi state is set through TestSupport before the activity is built. tearDown
 * restores the static adsDisabled flag that the screen sets.
 */
package com.garrilix.wifi.s.activity;

import static com.garrilix.TestSupport.connectWifi;
import static com.garrilix.TestSupport.disconnect;
import static com.garrilix.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.WifiDetectBean;
import com.garrilix.wifi.s.fragment.DetectFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class DetectActivityTest {

    @After
    public void tearDown() {
        // The screen switches ads off for the whole app in tool mode.
        AppApplication.adsDisabled = false;
    }

    @Test
    public void safetyCheck_onWifi_addsTheCheckCard_andReportsItSafe() {
        connectWifi("HomeNet", -60, 1);
        ActivityController<DetectActivity> controller = Robolectric.buildActivity(DetectActivity.class).setup();
        DetectActivity activity = controller.get();
        DetectFragment fragment = activity.fragment;

        // After 400 ms the check has started: the status text is shown and exactly one card has
        // been added.
        idleFor(400);
        assertEquals("正在进行安全检测", ((TextView) activity.findViewById(R.id.wifi_detect_tv)).getText().toString());
        assertEquals(1, fragment.detectView.items.size());
        WifiDetectBean card = (WifiDetectBean) fragment.detectView.items.get(0);
        assertEquals("安全检测", card.getTitle());

        // The result follows 4.2–6.2 s later.
        idleFor(6500);
        // 6500 ms covers the whole 4.2–6.2 s window; the finished card holds six sub-items.
        assertTrue(card.isEnd());
        assertEquals("安全", card.getItemText());
        assertEquals(6, card.getItems().size());
        assertEquals("WiFi非常安全", ((TextView) activity.findViewById(R.id.wifi_detect_tv)).getText().toString());
        // Takes the activity through pause, stop and destroy in lifecycle order before the test
        // ends.
        controller.pause().stop().destroy();
    }

    @Test
    public void safetyCheck_withoutWifi_saysItCannotCheck() {
        disconnect();
        // Without Wi-Fi the message is already in place right after setup, with no clock advance.
        DetectActivity activity = Robolectric.buildActivity(DetectActivity.class).setup().get();
        assertEquals("您当前未连接WiFi\n无法为您提供安全检测",
                ((TextView) activity.findViewById(R.id.textTv)).getText().toString());
    }
}
