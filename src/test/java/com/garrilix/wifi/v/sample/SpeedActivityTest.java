/*
 * Runs the speed test screen against a local ApiServer that is started before each test and
 * stopped after it. Wi-Fi is faked as connected, and the one-time remain dialog is marked as
 * already seen in Hawk. runTest presses start, checks that the progress layout shows and waits
 * until the done layout shows. The tests check the results written to Hawk and shown on screen,
 * and that the chosen unit (type 1 by default, type 2 for MB/s) carries over to the next screen.
 */
package com.garrilix.wifi.v.sample;

import static com.garrilix.TestSupport.awaitWithClock;
import static com.garrilix.TestSupport.connectWifi;
import static com.garrilix.TestSupport.startServer;
import static com.garrilix.TestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.NumberUtils;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class SpeedActivityTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = startServer();
        connectWifi("HomeNet", -50, 1);
        // The one-time remain dialog has been seen already.
        Hawk.put("KEY_NET_SPEED_REMAIN", true);
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    private static String text(SpeedActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the test on a fresh screen and waits until download and upload are done. */
    private static SpeedActivity runTest(ActivityController<SpeedActivity> controller) {
        SpeedActivity activity = controller.get();
        activity.findViewById(R.id.start_btn).performClick();
        // The progress layout must be visible right after the click, before any download has
        // finished.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.testLay).getVisibility());
        View done = activity.findViewById(R.id.doneLay);
        // The done layout is awaited as the sign that both download and upload have ended.
        awaitWithClock(() -> done.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void speedTest_downloadsThenUploadsFromTheServer_andStoresTheResult() {
        ActivityController<SpeedActivity> controller = Robolectric.buildActivity(SpeedActivity.class).setup();
        SpeedActivity activity = runTest(controller);

        assertEquals("网络测速完成", text(activity, R.id.tips));
        String speed = Hawk.get("KEY_NET_SPEED", "");
        String unit = Hawk.get("KEY_NET_SPEED_UNIT", "");
        // The speed is stored as a string; it must parse to more than zero, which shows that data
        // was moved.
        assertTrue("measured " + speed, NumberUtils.toFloat(speed) > 0);
        // The download text is the stored speed followed directly by its stored unit.
        assertEquals(speed + unit, text(activity, R.id.download_speed));
        assertTrue(text(activity, R.id.upload_speed).matches("[0-9.]+(Mbps|Kbps)"));
        assertTrue(text(activity, R.id.daikuan).matches("相当于\\d+M宽带"));
        // Stored as two-digit month, day, hour and minute.
        assertTrue(Hawk.get("KEY_NET_SPEED_UPDATE_TIME", "").matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // Runs the rest of the lifecycle before tearDown stops the server.
        controller.pause().stop().destroy();
    }

    @Test
    public void unitChoice_isKept_andResultsAreShownInBitsOrBytes() {
        // Mbps (the default) shows bits: the formatted byte rate times 8, in Mbps or Kbps.
        ActivityController<SpeedActivity> first = Robolectric.buildActivity(SpeedActivity.class).setup();
        runTest(first);
        assertTrue(Hawk.get("KEY_NET_SPEED_UNIT", "").matches("Mbps|Kbps"));

        first.get().findViewById(R.id.unit_mb).performClick();
        // 1 is only the default passed to Hawk.get; reading 2 shows the click stored the MB/s
        // choice.
        assertEquals(Integer.valueOf(2), Hawk.get("KEY_NET_SPEED_UNIT_TYPE", 1));
        first.pause().stop().destroy();

        // A new screen comes up in MB/s and reports bytes.
        ActivityController<SpeedActivity> second = Robolectric.buildActivity(SpeedActivity.class).setup();
        TextView mb = second.get().findViewById(R.id.unit_mb);
        // The MB/s label is drawn in #3A94FF before any test runs, so the stored choice is applied
        // when the screen is created.
        assertEquals(Color.parseColor("#3A94FF"), mb.getCurrentTextColor());
        runTest(second);
        assertTrue(Hawk.get("KEY_NET_SPEED_UNIT", "").matches("MB/s|KB/s"));
        assertEquals(Hawk.get("KEY_NET_SPEED", "") + Hawk.get("KEY_NET_SPEED_UNIT", ""),
                ((TextView) second.get().findViewById(R.id.download_speed)).getText().toString());
        second.pause().stop().destroy();
    }
}
