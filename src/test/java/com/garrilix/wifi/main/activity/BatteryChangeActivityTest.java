package com.garrilix.wifi.main.activity;

import static com.garrilix.TestSupport.await;
import static com.garrilix.TestSupport.awaitWithClock;
import static com.garrilix.TestSupport.bindPollingService;
import static com.garrilix.TestSupport.drain;
import static com.garrilix.TestSupport.idleFor;
import static com.garrilix.TestSupport.indexOf;
import static com.garrilix.TestSupport.loadConfig;
import static com.garrilix.TestSupport.resetAds;
import static com.garrilix.TestSupport.serverGold;
import static com.garrilix.TestSupport.shown;
import static com.garrilix.TestSupport.startServer;
import static com.garrilix.TestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.TestSupport;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.dialog.fragment.GoldDialogFragment;
import com.garrilix.wifi.dialog.fragment.ShowGoldDialogFragment;
import com.garrilix.wifi.main.fragment.BatteryChangeFragment;
import com.garrilix.wifi.main.fragment.HomeNetSpeedFragment;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.main.view.binder.MainRechargeTopItemViewBinder;
import com.garrilix.wifi.main.view.binder.SignTaskBinder;
import com.garrilix.wifi.utils.AdUtils;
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

import apiserver.ApiServer;

/**
 * The charging page (充电赚钱) against the API server.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryChangeActivityTest {

    private ApiServer server;
    private String sid;
    private ActivityController<BatteryChangeActivity> controller;
    private PollingService pollingService;

    @Before
    public void setUp() throws Exception {
        AdUtils.init();
        resetAds();
        server = startServer();
        pollingService = bindPollingService();
        sid = loadConfig();
        // The phone is charging at 50%.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 50);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
    }

    @After
    public void tearDown() throws InterruptedException {
        drain(10);
        if (controller != null) {
            controller.destroy();
        }
        stopServer(server);
    }

    /**
     * Opens the charging page and waits for the server's list (it is asked for 150 ms in). The
     * limited red packet is ready for a new user, so its gold dialog comes at once: the server pays
     * it (100) and the test closes it.
     */
    private BatteryChangeFragment openChargingPage() throws InterruptedException {
        controller = Robolectric.buildActivity(BatteryChangeActivity.class).setup();
        final BatteryChangeFragment fragment = controller.get().fragment;
        idleFor(150);
        await("charging list", () -> fragment.presenter.view.adapter.getItemCount() > 1);
        await("limited red packet", () -> fragment.currentDialog instanceof GoldDialogFragment
                && fragment.currentDialog.contentView.getVisibility() == View.VISIBLE);
        assertEquals(100, serverGold(server, sid));
        fragment.currentDialog.getView().findViewById(R.id.closeIv).performClick();
        return fragment;
    }

    private static RecyclerView.ViewHolder row(BatteryChangeFragment fragment, int position) {
        return TestSupport.row(fragment.presenter.view.recyclerView, position);
    }

    /** The header row as it is bound now: a reload binds it again. */
    private static MainRechargeTopItemViewBinder.RechargeTopViewHolder header(BatteryChangeFragment fragment) {
        return (MainRechargeTopItemViewBinder.RechargeTopViewHolder) row(fragment, 0);
    }

    private static int positionOf(BatteryChangeFragment fragment, Class<?> type) {
        return indexOf(fragment.presenter.view.adapter.getItems(), type);
    }

    private static boolean goldDialogShown(BatteryChangeFragment fragment) {
        fragment.getChildFragmentManager().executePendingTransactions();
        return shown(fragment.getChildFragmentManager(), ShowGoldDialogFragment.class) != null;
    }

    @Test
    public void chargingPage_showsTheBatteryClaimsItsGoldAndPaysTheTaskList() throws Exception {
        // 50 gold have built up in the charging pool.
        Hawk.put("KEY_POWER_REWARD_GOLD", 50.0);
        final BatteryChangeFragment fragment = openChargingPage();
        MainRechargeTopItemViewBinder.RechargeTopViewHolder header = header(fragment);
        assertEquals("正在快速充电：50%", header.batteryView.batteryChangeTips.getText().toString());
        // 50 points to go at 1.5 minutes a point.
        assertEquals("充满电还需1小时15分钟", header.batteryView.batteryChangeTimeTips.getText().toString());

        // Tapping the battery plays a video, then the server pays the pool and it starts again.
        header.batteryView.getRewardGoldLay().performClick();
        await("charging gold", () -> serverGold(server, sid) == 150);
        await("gold dialog", () -> goldDialogShown(fragment));
        assertTrue(pollingService.powerGoldCount < 1);

        // The task list: a web task reports its id and opens the page; the page's reward event
        // then has the server pay that task.
        assertTrue(positionOf(fragment, VideoTaskInfo.class) > 0);
        int task = positionOf(fragment, HomeTask.DataBean.ListBean.class);
        String taskId = ((HomeTask.DataBean.ListBean) fragment.presenter.view.adapter.getItems().get(task)).getTask_id();
        row(fragment, task).itemView.performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(GoldEvent.POSITION_HOME_POWER_UP_TASK, web.getIntExtra("position", -1));
        EventBus.getDefault().post(new GoldEvent(true, "ad", GoldEvent.POSITION_HOME_POWER_UP_TASK, taskId));
        await("task gold", () -> serverGold(server, sid) == 350);

        // The header's tasks come with the list; a paid one has the page load again, so the
        // header shows the new gold.
        await("header tasks", () -> header(fragment).leftTopTaskLayout.getVisibility() == View.VISIBLE);
        idleFor(1000);
        header(fragment).leftTopTaskLayout.performClick();
        await("header task gold", () -> serverGold(server, sid) == 410);
        awaitWithClock(() -> "410".equals(header(fragment).userGoldText.getText().toString()));
    }

    @Test
    public void videoRow_fromTheNetTabThePaidVideoMovesTheRow() throws Exception {
        // The app opens the charging page from the 流量 tab's header; the home screen stays below.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().tabsIndicator.getChildAt(1).performClick();
        final HomeNetSpeedFragment net = (HomeNetSpeedFragment) home.get().pagerAdapter.getItem(1);
        await("net list", () -> net.presenter != null && net.presenter.view.adapter.getItemCount() > 1);
        TestSupport.row(net.presenter.view.recyclerView, 0).itemView.findViewById(R.id.chargeMoneyIv).performClick();
        assertEquals(BatteryChangeActivity.class.getName(),
                shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        home.pause().stop();
        final BatteryChangeFragment fragment = openChargingPage();

        row(fragment, positionOf(fragment, VideoTaskInfo.class)).itemView.performClick();
        await("video gold", () -> serverGold(server, sid) == 220);
        await("row moved", () -> "1/10".equals(((TextView) row(fragment, positionOf(fragment, VideoTaskInfo.class))
                .itemView.findViewById(R.id.desTv)).getText().toString()));
        home.destroy();
    }

    @Test
    public void luckyRedPacket_readyIsPaidOnTapThenCountsDown() throws Exception {
        final BatteryChangeFragment fragment = openChargingPage();
        idleFor(1000);
        // A new user's lucky red packet is ready: a tap has the server pay it.
        header(fragment).countDownLayout1.performClick();
        await("lucky red packet", () -> serverGold(server, sid) == 180);
        await("gold dialog", () -> fragment.currentDialog instanceof GoldDialogFragment
                && fragment.currentDialog.contentView.getVisibility() == View.VISIBLE);
        fragment.currentDialog.getView().findViewById(R.id.closeIv).performClick();

        // The page loads again and the next packet counts down from the server's 20 minutes.
        awaitWithClock(() -> header(fragment).sqhbCountDownView.getVisibility() == View.VISIBLE);
        assertTrue(header(fragment).sqhbCountDownView.getRemainTime() > 1190 * 1000);
        assertFalse(header(fragment).sqhbCountdownEnded);
    }

    @Test
    public void signGrid_todayThenVideoThenServerSignReward() throws Exception {
        final BatteryChangeFragment fragment = openChargingPage();
        int signRow = positionOf(fragment, HomeSignTask.class);
        SignTaskBinder.SignViewHolder holder = (SignTaskBinder.SignViewHolder) row(fragment, signRow);
        final GridView days = holder.itemView.findViewById(R.id.gridView);
        idleFor(100);
        await("the week's days", () -> {
            row(fragment, positionOf(fragment, HomeSignTask.class));
            return days.getChildCount() == 7;
        });

        days.performItemClick(days.getChildAt(0), 0, 0);
        // Day 1 of the week pays the server's first sign-in gold.
        await("sign reward", () -> serverGold(server, sid) == 200);
        await("gold dialog", () -> goldDialogShown(fragment));
    }
}
