package com.garrilix.wifi.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.dialog.fragment.GoldDialogFragment;
import com.garrilix.wifi.dialog.fragment.ShowGoldDialogFragment;
import com.garrilix.wifi.listener.ResponseListener;
import com.garrilix.wifi.main.fragment.BatteryChangeFragment;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.main.view.binder.MainRechargeTopItemViewBinder;
import com.garrilix.wifi.main.view.binder.SignTaskBinder;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.AdUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.google.gson.JsonParser;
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

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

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
        AppApplication.initDone = false;
        RewardVideoPresenter.instance = null;
        server = ApiServer.start(0);
        System.setProperty("garrilix.api.url", "http://127.0.0.1:" + server.port() + "/");
        pollingService = Robolectric.buildService(PollingService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PollingService.class), pollingService.onBind(null));
        final boolean[] done = new boolean[1];
        new AppConfigModel(new ResponseListener() {
            @Override
            public void onSuccess(String msg) {
                done[0] = true;
            }

            @Override
            public void onError(int code, String msg) {
                done[0] = true;
            }
        }).loadConfig("");
        await("config", () -> done[0]);
        sid = SpUtils.getString("sid", RuntimeEnvironment.getApplication());
        // The phone is charging at 50%.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 50);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
    }

    @After
    public void tearDown() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (controller != null) {
            controller.destroy();
        }
        server.stop();
        System.clearProperty("garrilix.api.url");
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private int serverGold() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/app/config").openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("sid=" + sid).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                        .getAsJsonObject("data").getAsJsonObject("userData").get("gold").getAsInt();
            }
        } catch (Exception e) {
            return -1;
        }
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
        assertEquals(100, serverGold());
        fragment.currentDialog.getView().findViewById(R.id.closeIv).performClick();
        return fragment;
    }

    private static RecyclerView.ViewHolder row(BatteryChangeFragment fragment, int position) {
        RecyclerView list = fragment.presenter.view.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 9000);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static int positionOf(BatteryChangeFragment fragment, Class<?> type) {
        List<?> items = fragment.presenter.view.adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (type.isInstance(items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    private static boolean goldDialogShown(BatteryChangeFragment fragment) {
        fragment.getChildFragmentManager().executePendingTransactions();
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            if (f instanceof ShowGoldDialogFragment && f.isAdded()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void chargingPage_showsTheBatteryClaimsItsGoldAndPaysTheTaskList() throws Exception {
        // 50 gold have built up in the charging pool.
        Hawk.put("KEY_POWER_REWARD_GOLD", 50.0);
        final BatteryChangeFragment fragment = openChargingPage();
        MainRechargeTopItemViewBinder.RechargeTopViewHolder header =
                (MainRechargeTopItemViewBinder.RechargeTopViewHolder) row(fragment, 0);
        assertEquals("正在快速充电：50%", header.batteryView.batteryChangeTips.getText().toString());
        // 50 points to go at 1.5 minutes a point.
        assertEquals("充满电还需1小时15分钟", header.batteryView.batteryChangeTimeTips.getText().toString());

        // Tapping the battery plays a video, then the server pays the pool and it starts again.
        header.batteryView.getRewardGoldLay().performClick();
        await("charging gold", () -> serverGold() == 150);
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
        await("task gold", () -> serverGold() == 350);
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
        await("sign reward", () -> serverGold() == 200);
        await("gold dialog", () -> goldDialogShown(fragment));
    }
}
