/*
 * Runs the speed-test screen against a local ApiServer on a faked Wi-Fi connection: it clicks
 * start, waits until the done layout is visible, then checks the result texts by pattern, because
 * the measured speeds differ from run to run. setUp starts the server and fakes Wi-Fi before any
 * activity is built. tearDown stops the server and restores the static ads flag.
 */
package com.garrilix.wifi.s.activity;

import static com.garrilix.TestSupport.awaitWithClock;
import static com.garrilix.TestSupport.connectWifi;
import static com.garrilix.TestSupport.startServer;
import static com.garrilix.TestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;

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
public class NSpeedActivityTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = startServer();
        connectWifi("HomeNet", -50, 1);
        // Ads off: no banners, and the closing video event comes at once.
        AppApplication.adsDisabled = true;
    }

    @After
    public void tearDown() {
        stopServer(server);
        AppApplication.adsDisabled = false;
    }

    @Test
    public void homeSpeedTest_measuresDownloadAndUpload_thenShowsTheResult() {
        ActivityController<NSpeedActivity> controller = Robolectric.buildActivity(NSpeedActivity.class).setup();
        NSpeedActivity activity = controller.get();
        // Before start is clicked, the done layout is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.doneLay).getVisibility());

        activity.findViewById(R.id.start_btn).performClick();
        // The view is looked up once, and the condition reads its visibility each time it is
        // checked.
        View done = activity.findViewById(R.id.doneLay);
        awaitWithClock(() -> done.getVisibility() == View.VISIBLE);

        // Once the test is done, the testing layout is gone and the tips text shows the completion
        // message.
        assertEquals(View.GONE, activity.findViewById(R.id.testLay).getVisibility());
        assertEquals("网络测速完成", ((TextView) activity.findViewById(R.id.tips)).getText().toString());
        String download = ((TextView) activity.findViewById(R.id.download_speed)).getText().toString();
        // Accepts texts such as "1.25MB/s" or "830KB/s", with no space or other unit; the actual
        // text is the failure message.
        assertTrue(download, download.matches("[0-9.]+(KB/s|MB/s)"));
        String upload = ((TextView) activity.findViewById(R.id.upload_speed)).getText().toString();
        assertTrue(upload, upload.matches("[0-9.]+(KB/s|MB/s)"));
        // The bandwidth must be a whole number of M between the fixed surrounding text.
        assertTrue(((TextView) activity.findViewById(R.id.daikuan)).getText().toString().matches("相当于\\d+M宽带"));
        controller.pause().stop().destroy();
    }
}
