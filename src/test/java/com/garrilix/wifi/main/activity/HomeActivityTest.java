package com.garrilix.wifi.main.activity;

import static com.garrilix.TestSupport.await;
import static com.garrilix.TestSupport.awaitWithClock;
import static com.garrilix.TestSupport.bindPollingService;
import static com.garrilix.TestSupport.drain;
import static com.garrilix.TestSupport.idleFor;
import static com.garrilix.TestSupport.nextStarted;
import static com.garrilix.TestSupport.post;
import static com.garrilix.TestSupport.startServer;
import static com.garrilix.TestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garrilix.TestSupport;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.FlowNetEvent;
import com.garrilix.wifi.bean.HomeNewUserCountDownEvent;
import com.garrilix.wifi.bean.HomeUpdateFloatViewEvent;
import com.garrilix.wifi.bean.NewUserRedPacketEvent;
import com.garrilix.wifi.dialog.fragment.StopServiceDialogFragment;
import com.garrilix.wifi.main.fragment.WithdrawAtmFragment;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private ApiServer server;
    private String sid;
    private final List<ActivityController<HomeActivity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        server = startServer();
        // The system's side of bindService: HomeActivity gets the running service's binder.
        bindPollingService();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Replies still on their way reach the screens before the server goes.
        drain(25);
        // Destroyed screens leave the (process-wide) EventBus, so the next test's events reach
        // only its own screen.
        for (ActivityController<HomeActivity> controller : started) {
            controller.destroy();
        }
        stopServer(server);
        System.clearProperty(ApiServer.APP_STATUS_PROPERTY);
    }

    /** The app loads its config (and so its sid) from the server, as the splash does. */
    private void loadConfig() {
        sid = TestSupport.loadConfig();
        assertFalse(sid.isEmpty());
    }

    private HomeActivity startHome() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        started.add(controller);
        return controller.get();
    }

    @Test
    public void pagerIndicatorAndFloatBubble_followTheServer() throws Exception {
        loadConfig();
        // One reward video puts 0.05 yuan into the user's day-ATM balance.
        String rand = post(server, "atm/day", "sid", sid).getAsJsonObject("data").getAsJsonArray("task_list")
                .get(0).getAsJsonObject().get("rand_str").getAsString();
        post(server, "video/reward", "sid", sid, "task", rand);

        final HomeActivity activity = startHome();

        // The server's config has the ltv tab on: withdraw, net speed, idiom, day ATM, the draw
        // feed and me.
        assertEquals(6, activity.pagerAdapter.getCount());
        assertEquals(6, activity.tabsIndicator.getChildCount());
        activity.tabsIndicator.getChildAt(1).performClick();
        assertEquals(1, activity.tabsIndicator.getViewPager().getCurrentItem());
        assertTrue(activity.tabsIndicator.getChildAt(1).isSelected());
        activity.tabsIndicator.getChildAt(0).performClick();
        assertEquals(0, activity.tabsIndicator.getViewPager().getCurrentItem());
        // The me tab is too far for the pager to keep the withdraw tab's view; back on the
        // withdraw tab its view is built again and the withdraw options show.
        activity.tabsIndicator.getChildAt(5).performClick();
        activity.tabsIndicator.getChildAt(0).performClick();
        final WithdrawAtmFragment withdraw = (WithdrawAtmFragment) activity.pagerAdapter.getItem(0);
        await("withdraw options", () -> withdraw.withdrawGrid.getAdapter() != null
                && withdraw.withdrawGrid.getAdapter().getCount() > 0);

        EventBus.getDefault().post(new HomeUpdateFloatViewEvent());
        idleFor(600);
        final TextView rmb = activity.floatTxView.rmbText;
        final String expected = activity.getString(R.string.money, "0.05");
        await("float bubble amount", () -> expected.contentEquals(rmb.getText()));
        assertEquals(View.VISIBLE, activity.floatTxView.getVisibility());
    }

    @Test
    public void newUserRedPacket_isPaidThenDoubled() throws Exception {
        loadConfig();
        final HomeActivity activity = startHome();
        // Home offers the new user the packet's money, which is in yuan.
        idleFor(300);
        TextView coin = activity.newUserDialog.getDialog().findViewById(R.id.coin_tv);
        assertEquals("0.30", coin.getText().toString());
        ViewGroup card = (ViewGroup) coin.getParent();
        assertEquals("元", ((TextView) card.getChildAt(card.indexOfChild(coin) + 1)).getText().toString());

        EventBus.getDefault().post(new NewUserRedPacketEvent(false));
        await("red packet reply", () -> !activity.deviceId.isEmpty());
        idleFor(300);
        assertNotNull(activity.doubleRedPacketDialog);
        // The packet's amount, as the config sent it to the new user.
        assertEquals("0.30", ((TextView) activity.doubleRedPacketDialog.getDialog().findViewById(R.id.coin_tv)).getText().toString());

        EventBus.getDefault().post(new NewUserRedPacketEvent(true));
        await("doubled gold", () -> {
            try {
                return "6000".equals(post(server, "app/config", "sid", sid).getAsJsonObject("data")
                        .getAsJsonObject("userData").get("gold").getAsString());
            } catch (Exception e) {
                return false;
            }
        });
        // The withdraw tab (home's main page) reloads the balance.
        final TextView balance = ((WithdrawAtmFragment) activity.pagerAdapter.getItem(0)).goldCountTv;
        awaitWithClock(() -> "6000".contentEquals(balance.getText()));
    }

    @Test
    public void countDownBanner_showsAndOpensWithdraw() throws Exception {
        loadConfig();
        HomeActivity activity = startHome();

        EventBus.getDefault().post(new HomeNewUserCountDownEvent(60000, "0.3"));
        View banner = activity.findViewById(R.id.count_down_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(activity.getString(R.string.home_new_user_tx_tips1, "0.3"),
                ((TextView) activity.findViewById(R.id.count_down_tips_2)).getText().toString());
        banner.performClick();
        assertNotNull(nextStarted(AtmWithDrawActivity.class));
    }

    @Test
    public void updateCheck_offersTheServersNewVersionForDownload() throws Exception {
        loadConfig();
        // An install older than the server's newest version, with storage allowed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startHome();

        // The first check runs 2 s after the home screen opens.
        idleFor(2000);
        await("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void back_exitsOnSecondPressOnlyWhenRemindIsOff() throws Exception {
        loadConfig();
        HomeActivity activity = startHome();

        // The remind dialog is on by default: back shows it and never exits.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(activity.remindDialog.isAdded());

        activity.remindDialog.dismissAllowingStateLoss();
        Hawk.put("KEY_NO_SHOW_REMIND_DIALOG", true);
        activity.lastBackPressTime = 0;
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Leaving the screen lets go of the polling service.
        started.remove(started.size() - 1).pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections()
                .contains(activity.pollingConnection));
    }

    @Test
    public void serviceStatus_stopDialogOrH5Page() throws Exception {
        System.setProperty(ApiServer.APP_STATUS_PROPERTY, "2");
        loadConfig();
        HomeActivity stopping = startHome();
        Fragment dialog = stopping.getSupportFragmentManager().findFragmentByTag(stopping.logTag);
        assertTrue(dialog instanceof StopServiceDialogFragment);
        assertFalse(stopping.isFinishing());

        System.setProperty(ApiServer.APP_STATUS_PROPERTY, "3");
        loadConfig();
        // Finished in onCreate, the activity goes no further, as on a device.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create();
        started.add(controller);
        HomeActivity stopped = controller.get();
        Intent started = nextStarted(X5WebViewActivity.class);
        assertNotNull(started);
        assertEquals(AppConfigModel.config.getApp_stop_url(), started.getStringExtra("Url"));
        assertTrue(stopped.isFinishing());
    }

    @Test
    public void flowNetEvent_postsTheNetSpeedNotification() throws Exception {
        loadConfig();
        startHome();

        EventBus.getDefault().post(new FlowNetEvent(30, 2048, 1, 500, false));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(0));
        // Android 12 and later refuse a PendingIntent without a mutability flag.
        assertTrue(shadowOf(shadowOf(manager).getNotification(0).contentIntent).isImmutable());
    }
}
