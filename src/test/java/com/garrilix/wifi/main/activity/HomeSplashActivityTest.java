/*
 * Tests the app's start-up path in Robolectric against a local API server: splash, then guide with
 * its user agreement and permission request, then splash again once the config and sid arrive,
 * then home. A second cold start with the server in tool mode leads to the tool screen instead. A
 * hot-start test checks that coming back to the foreground shows the splash only after more than
 * ten seconds away. Because static fields and stored values persist across tests, setUp clears the
 * app's counters, sid and config, and awaitStarted polls the looper until one of the app's own
 * screens is started.
 */
package com.garrilix.wifi.main.activity;

import static com.garrilix.TestSupport.idleUntil;
import static com.garrilix.TestSupport.resetAds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.garrilix.AppApplication;
import com.garrilix.TestSupport;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.dialog.fragment.UserAgreementDialogFragment;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.utils.SpUtils;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomeSplashActivityTest {
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Static state of the app outlives one test in Robolectric's sandbox.
        resetAds();
        AppApplication.skipNextSplash = false;
        AppApplication.startedActivityCount = 0;
        AppApplication.lastStopTime = 0;
        AppApplication.sid = null;
        // An empty stored sid means the later check that a sid was saved proves it came from this
        // test's server.
        SpUtils.getInstance(app).putString("sid", "");
        // Replaces any config an earlier test loaded with an empty bean.
        AppConfigModel.config = new AppConfigBean();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    private void startServer(boolean toolMode) {
        // The property is set only around the start call and cleared at once, so it cannot reach
        // later tests.
        System.setProperty(ApiServer.TOOL_MODE_PROPERTY, toolMode ? "1" : "0");
        server = TestSupport.startServer();
        System.clearProperty(ApiServer.TOOL_MODE_PROPERTY);
    }

    /**
     * The next of the app's own screens it starts (system screens such as the permission prompt
     * are passed over), waiting at most 10 s for ads and server replies.
     */
    private Intent awaitStarted() throws InterruptedException {
        // 500 rounds with 20 ms sleeps give the roughly 10 s limit.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            // An intent without a component, such as the permission prompt, is skipped and the
            // loop polls again without sleeping.
            if (intent != null && intent.getComponent() != null) {
                return intent;
            }
            // Sleeps only when nothing was started, giving background server replies time to
            // arrive.
            if (intent == null) {
                Thread.sleep(20);
            }
        }
        throw new AssertionError("no screen was started");
    }

    private static void assertScreen(Class<? extends Activity> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void coldStart_firstRunGoesThroughGuide_thenHome() throws InterruptedException {
        startServer(false);
        assertTrue(app instanceof AppApplication);

        Robolectric.buildActivity(HomeSplashActivity.class).setup();
        Intent intent = awaitStarted();
        assertScreen(GuideActivity.class, intent);

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        // Gives the guide 200 ms of looper time to show its agreement dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        UserAgreementDialogFragment agreement = (UserAgreementDialogFragment)
                guide.getSupportFragmentManager().findFragmentByTag("UserAgreementDialog");
        agreement.getDialog().findViewById(R.id.btn_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Hawk.get("KEY_SHOW_GUIDE", true));

        ShadowActivity.PermissionsRequest request = shadowOf(guide).getLastRequestedPermission();
        // 1000 is the request code the guide passes, and it is handed back unchanged in the result
        // below.
        assertEquals(1000, request.requestCode);
        List<String> asked = Arrays.asList(request.requestedPermissions);
        assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION)));
        // Robolectric does not answer the request itself, so the test grants the permissions and
        // then calls the result callback with every one marked granted.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        guide.onRequestPermissionsResult(1000, request.requestedPermissions, granted);

        // The guide moves on once the server's config (and with it the user's sid) has arrived.
        intent = awaitStarted();
        assertScreen(HomeSplashActivity.class, intent);
        assertFalse(SpUtils.getString("sid", app).isEmpty());

        Robolectric.buildActivity(HomeSplashActivity.class, intent).setup();
        assertScreen(HomeActivity.class, awaitStarted());
        // The splash ad shown on the way was reported to the server.
        String sid = SpUtils.getString("sid", app);
        assertTrue(idleUntil(() -> server.adEvents(sid) > 0));
    }

    @Test
    public void coldStart_toolSwitchOpensToolScreen() throws InterruptedException {
        startServer(true);
        // Skips the guide, grants the permissions and loads the config beforehand, waiting until
        // it counts as new, so the splash can choose its next screen at once.
        Hawk.put("KEY_SHOW_GUIDE", false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new AppConfigModel(null).loadConfig("");
        idleUntil(() -> AppConfigModel.config.isNewConfig());

        Robolectric.buildActivity(HomeSplashActivity.class).setup();
        assertScreen(com.garrilix.wifi.v.sample.MainActivity.class, awaitStarted());
    }

    @Test
    public void hotStart_splashOnlyAfterMoreThanTenSecondsAway() {
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();

        controller.pause().stop();
        // Coming straight back after a stop starts no splash.
        controller.restart().resume();
        assertNull(shadowOf(app).getNextStartedActivity());

        controller.pause().stop();
        // Dates the last stop 11 s back, past the ten-second limit, so the restart starts the
        // splash and finishes the guide.
        AppApplication.setLastStopTime(System.currentTimeMillis() - 11_000);
        controller.restart();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertScreen(HomeSplashActivity.class, intent);
        assertTrue(controller.get().isFinishing());
    }
}
