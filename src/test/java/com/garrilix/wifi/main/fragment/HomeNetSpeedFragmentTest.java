package com.garrilix.wifi.main.fragment;

import static com.garrilix.TestSupport.await;
import static com.garrilix.TestSupport.awaitWithClock;
import static com.garrilix.TestSupport.bindPollingService;
import static com.garrilix.TestSupport.drain;
import static com.garrilix.TestSupport.idleFor;
import static com.garrilix.TestSupport.indexOf;
import static com.garrilix.TestSupport.loadConfig;
import static com.garrilix.TestSupport.nextStarted;
import static com.garrilix.TestSupport.post;
import static com.garrilix.TestSupport.resetAds;
import static com.garrilix.TestSupport.serverGold;
import static com.garrilix.TestSupport.startServer;
import static com.garrilix.TestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.TestSupport;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HomeMainAppTaskInfo;
import com.garrilix.wifi.bean.ShowCountDownDialogEvent;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.dialog.fragment.CountdownDialogFragment;
import com.garrilix.wifi.dialog.fragment.GoldDialogFragment;
import com.garrilix.wifi.dialog.fragment.HelpNetDialogFragment;
import com.garrilix.wifi.dialog.fragment.RequestFloatPermissionDialog;
import com.garrilix.wifi.dialog.fragment.RequestPermissionDialogFragment;
import com.garrilix.wifi.dialog.fragment.ShowGoldDialogFragment;
import com.garrilix.wifi.dialog.fragment.SignInDialogFragment;
import com.garrilix.wifi.luckly.activity.CircleLotteryActivity;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.activity.SettingGuideActivity;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.main.view.binder.AppTaskBinder;
import com.garrilix.wifi.main.view.binder.FlowTopBinder;
import com.garrilix.wifi.netspeed.NetSpeedWindow;
import com.garrilix.wifi.utils.AdUtils;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTrafficStats;

import apiserver.ApiServer;

/**
 * The net-speed tab of the home screen (HomeActivity's page 1) against the API server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNetSpeedFragmentTest {

    private ApiServer server;
    private String sid;
    private ActivityController<HomeActivity> controller;
    private PollingService pollingService;

    @Before
    public void setUp() throws Exception {
        // A fresh start of the app: no click throttle, no video presenter of an earlier screen.
        AdUtils.init();
        resetAds();
        server = startServer();
        // The system's side of bindService: the tab gets the running service's binder.
        pollingService = bindPollingService();
        sid = loadConfig();
    }

    @After
    public void tearDown() throws InterruptedException {
        drain(10);
        if (controller != null) {
            controller.destroy();
        }
        stopServer(server);
    }

    /** Opens the home screen on its net-speed tab and waits for the server's list. */
    private HomeNetSpeedFragment openNetTab() throws InterruptedException {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        activity.tabsIndicator.getChildAt(1).performClick();
        final HomeNetSpeedFragment fragment = (HomeNetSpeedFragment) activity.pagerAdapter.getItem(1);
        await("net list", () -> fragment.presenter != null && fragment.presenter.view.adapter.getItemCount() > 1);
        return fragment;
    }

    /** The bound row at the position, after laying the list out tall enough for every row. */
    private static RecyclerView.ViewHolder row(HomeNetSpeedFragment fragment, int position) {
        return TestSupport.row(fragment.presenter.view.recyclerView, position);
    }

    private static FlowTopBinder.FlowTopViewHolder header(HomeNetSpeedFragment fragment) {
        return (FlowTopBinder.FlowTopViewHolder) row(fragment, 0);
    }

    private static int positionOf(HomeNetSpeedFragment fragment, Class<?> type) {
        return indexOf(fragment.presenter.view.adapter.getItems(), type);
    }

    /** The shown dialog of the class among the tab's dialogs, or null. */
    private static <T extends Fragment> T shown(HomeNetSpeedFragment fragment, Class<T> type) {
        FragmentManager manager = fragment.getChildFragmentManager();
        manager.executePendingTransactions();
        return TestSupport.shown(manager, type);
    }

    private static int count(HomeNetSpeedFragment fragment, Class<?> type) {
        int n = 0;
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void netTab_showsTheServerListHeaderTasksAndRefreshes() throws Exception {
        post(server, "gold/add", "sid", sid, "task", "index_guideXcx");
        HomeNetSpeedFragment fragment = openNetTab();
        final FlowTopBinder.FlowTopViewHolder header = header(fragment);
        assertEquals("100", header.userGoldText.getText().toString());
        assertEquals(View.VISIBLE, header.currentNetLayout.getVisibility());

        // 300 ms after the list the header tasks come: the first one is the server's first.
        idleFor(300);
        await("header tasks", () -> header(fragment).leftTopTaskLayout.getVisibility() == View.VISIBLE);
        assertEquals("幸运转盘", header(fragment).leftTopTaskName.getText().toString());

        // Tapping it reports the task to the server (the task's gold) and opens the wheel.
        header(fragment).leftTopTaskLayout.performClick();
        await("task gold", () -> serverGold(server, sid) == 160);
        idleFor(100);
        assertNotNull(nextStarted(CircleLotteryActivity.class));

        // The paid task has the tab load its list again: the header shows the new balance.
        awaitWithClock(() -> "160".equals(header(fragment).userGoldText.getText().toString()));
    }

    @Test
    public void flowPool_collectPlaysVideoThenServerPaysAndThePoolResets() throws Exception {
        HomeNetSpeedFragment fragment = openNetTab();
        // A new user starts with the config's first flow gold in the pool.
        FlowTopBinder.FlowTopViewHolder header = header(fragment);
        assertEquals("100", header.flowCountText.getText().toString());

        header.itemView.findViewById(R.id.clickGetGoldTv).performClick();
        // The reward video downloads 30 MB while the pool is off; that traffic earns nothing.
        ShadowTrafficStats.setTotalRxBytes((int) TrafficStats.getTotalRxBytes() + 30_000_000);
        await("flow reward", () -> serverGold(server, sid) == 100);
        await("gold dialog", () -> shown(fragment, ShowGoldDialogFragment.class) != null);
        idleFor(300);
        // The pool starts again from 0 (the service may have ticked once or twice since).
        assertTrue(Hawk.get("KEY_FLOW_REWARD_GOLD", -1.0) < 1);
        assertTrue(pollingService.flowGoldCount < 1);
        assertEquals("0", header(fragment).flowCountText.getText().toString());
    }

    @Test
    public void flowPool_trafficEarnsTheServersRatePerKb() throws Exception {
        openNetTab();
        // 30 KB/s for one 3 s tick earns 30 x the server's rate (0.5), well under the tick's cap of
        // 300 (a restarted tick without traffic adds 0.15).
        double before = pollingService.flowGoldCount;
        ShadowTrafficStats.setTotalRxBytes((int) TrafficStats.getTotalRxBytes() + 3 * 30 * 1024);
        idleFor(3000);
        assertEquals(before + 15, pollingService.flowGoldCount, 1);
    }

    @Test
    public void signIn_dialogThenVideoThenServerSignRewardThenGoldDialog() throws Exception {
        HomeNetSpeedFragment fragment = openNetTab();
        FlowTopBinder.FlowTopViewHolder header = header(fragment);
        assertEquals(View.VISIBLE, header.signInImage.getVisibility());

        header.signInImage.performClick();
        final SignInDialogFragment dialog = shown(fragment, SignInDialogFragment.class);
        assertNotNull(dialog);
        final TextView signButton = dialog.getView().findViewById(R.id.signInTv);
        final android.widget.GridView days = dialog.getView().findViewById(R.id.signInGv);
        idleFor(100);
        await("the week's days", () -> days.getChildCount() == 7);

        signButton.performClick();
        // Day 1 of the week pays the server's first sign-in gold.
        await("sign reward", () -> serverGold(server, sid) == 100);
        await("gold dialog", () -> shown(fragment, ShowGoldDialogFragment.class) != null);
        assertEquals("明日再来", signButton.getText().toString());
    }

    @Test
    public void appUsage_asksForUsageAccessThenReportsMinutesTimesRate() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        HomeNetSpeedFragment fragment = openNetTab();
        // Without usage access the server's apps are listed.
        int firstApp = positionOf(fragment, HomeMainAppTaskInfo.class);
        AppTaskBinder.AppTaskViewHolder appRow = (AppTaskBinder.AppTaskViewHolder) row(fragment, firstApp);
        appRow.actionButton.performClick();

        RequestPermissionDialogFragment ask = shown(fragment, RequestPermissionDialogFragment.class);
        assertNotNull(ask);
        ask.getView().findViewById(R.id.btn_ok).performClick();
        Activity home = controller.get();
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.intent.getAction());
        idleFor(1000);
        assertEquals(SettingGuideActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The user grants access; WeChat was used for 10 minutes today.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        shadowOf(usage).addEvent("com.tencent.mm", now - 10 * 60000L - 5000, UsageEvents.Event.ACTIVITY_RESUMED);
        shadowOf(usage).addEvent("com.tencent.mm", now - 1000, UsageEvents.Event.ACTIVITY_PAUSED);
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_OK, null);
        // The first authorisation pays its task's gold.
        await("first-authorisation gold", () -> serverGold(server, sid) == 2);

        // The list now holds the local usage: 10 minutes × 2 gold a minute.
        await("usage row", () -> {
            int p = positionOf(fragment, HomeMainAppTaskInfo.class);
            return p > 0 && ((HomeMainAppTaskInfo) fragment.presenter.view.adapter.getItems().get(p)).getmUsedTime() > 0;
        });
        AppTaskBinder.AppTaskViewHolder usageRow = (AppTaskBinder.AppTaskViewHolder) row(fragment, positionOf(fragment, HomeMainAppTaskInfo.class));
        assertEquals("+20", usageRow.actionButton.getText().toString());

        usageRow.actionButton.performClick();
        await("usage gold", () -> serverGold(server, sid) == 22);
        await("gold dialog", () -> shown(fragment, ShowGoldDialogFragment.class) != null);
    }

    @Test
    public void floatPermission_dialogOpensOverlaySettingsThenTurnsOnTheWindow() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        NetSpeedWindow.windowVisible = false;
        HomeNetSpeedFragment fragment = openNetTab();

        header(fragment).openPermissionImage.performClick();
        RequestFloatPermissionDialog ask = shown(fragment, RequestFloatPermissionDialog.class);
        assertNotNull(ask);
        ask.getView().findViewById(R.id.btn_ok).performClick();
        Activity home = controller.get();
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertTrue(NetSpeedWindow.windowVisible);
        // The home screen then hides its own prompt for the permission, which stores type 2.
        assertEquals(2, (int) Hawk.get("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 0));
    }

    @Test
    public void goldDialogs_queueAfterTheCountdownAndHelpOpens() throws Exception {
        HomeNetSpeedFragment fragment = openNetTab();
        header(fragment).helpText.performClick();
        HelpNetDialogFragment help = shown(fragment, HelpNetDialogFragment.class);
        assertNotNull(help);
        help.getView().findViewById(R.id.closeIv).performClick();
        assertNull(shown(fragment, HelpNetDialogFragment.class));

        // The limited-time countdown: when it ends the limited red packet's gold dialog comes.
        EventBus.getDefault().post(new ShowCountDownDialogEvent(true, 2000, "limitSignVideo"));
        assertNotNull(shown(fragment, CountdownDialogFragment.class));
        idleFor(2500);
        assertNull(shown(fragment, CountdownDialogFragment.class));
        await("limited red packet", () -> serverGold(server, sid) == 100);
        final GoldDialogFragment first = shown(fragment, GoldDialogFragment.class);
        assertNotNull(first);

        // A second gold event waits in the queue until the first dialog closes.
        EventBus.getDefault().post(new GoldEvent(true, "limitSqhb", GoldEvent.POSITION_HOME, ""));
        assertEquals(1, count(fragment, GoldDialogFragment.class));
        first.getView().findViewById(R.id.closeIv).performClick();
        await("lucky red packet", () -> serverGold(server, sid) == 180);
        assertEquals(1, count(fragment, GoldDialogFragment.class));
        assertTrue(shown(fragment, GoldDialogFragment.class) != first);
    }

    @Test
    public void videoTaskRow_serverCountsTheVideoThenAGoldDialogIsDoubled() throws Exception {
        HomeNetSpeedFragment fragment = openNetTab();
        int videoRow = positionOf(fragment, VideoTaskInfo.class);
        row(fragment, videoRow).itemView.performClick();
        // The server pays the video and the list comes back with one video watched.
        await("video counted", () -> {
            int p = positionOf(fragment, VideoTaskInfo.class);
            return p > 0 && ((VideoTaskInfo) fragment.presenter.view.adapter.getItems().get(p)).getData().getVideo_num() == 1;
        });
        assertEquals(120, serverGold(server, sid));
        TextView progress = row(fragment, positionOf(fragment, VideoTaskInfo.class)).itemView.findViewById(R.id.desTv);
        assertEquals("1/10", progress.getText().toString());

        // A gold dialog's double button plays a video, then the server doubles that reward.
        idleFor(600);
        EventBus.getDefault().post(new GoldEvent(true, "limitSqhb", GoldEvent.POSITION_HOME, ""));
        await("lucky red packet", () -> serverGold(server, sid) == 200);
        final GoldDialogFragment gold = shown(fragment, GoldDialogFragment.class);
        await("gold shown", () -> gold.contentView.getVisibility() == View.VISIBLE);
        gold.getView().findViewById(R.id.doubleBtnIv).performClick();
        await("doubled", () -> serverGold(server, sid) == 280);
        // The balance shown and stored holds both rewards.
        await("balance shown", () -> "280".equals(gold.userGoldText.getText().toString()));
        assertEquals("280", Hawk.get("KEY_USER_GOLD", ""));
    }
}
