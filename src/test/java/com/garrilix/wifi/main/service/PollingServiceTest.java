/*
 * Drives PollingService under Robolectric and checks, through the EventBus events it posts, how
 * the flow and power gold totals grow on each three-second tick, when the ticker stops, and how
 * the floating net-speed window follows the flow total. setUp registers a collecting subscriber
 * before the service is built so the first tick's event is caught. tearDown unregisters it and
 * clears NetSpeedWindow's static instance and visibility flag so one test's window does not carry
 * into the next. Each test seeds the service with setFlowData or setPowerData, advances the clock
 * and asserts on the newest event recorded.
 */
package com.garrilix.wifi.main.service;

import static com.garrilix.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;

import com.garrilix.wifi.bean.FlowNetEvent;
import com.garrilix.wifi.bean.PowerGoldEvent;
import com.garrilix.wifi.netspeed.NetSpeedWindow;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PollingServiceTest {

    /**
     * Records every FlowNetEvent and PowerGoldEvent in arrival order; tests read the last element
     * as the current total and compare list sizes to prove that ticking has stopped.
     */
    public static class Events {
        public final List<FlowNetEvent> flow = new ArrayList<>();
        public final List<PowerGoldEvent> power = new ArrayList<>();

        @Subscribe
        public void onFlow(FlowNetEvent event) {
            flow.add(event);
        }

        @Subscribe
        public void onPower(PowerGoldEvent event) {
            power.add(event);
        }
    }

    /**
     * JUnit builds a new test object for each test, so each test starts with empty lists.
     */
    private final Events events = new Events();
    private PollingService service;

    @Before
    public void setUp() {
        // Registered before the service is created so that an event posted early, such as the
        // first tick at 300 ms, still reaches the lists.
        EventBus.getDefault().register(events);
        service = Robolectric.buildService(PollingService.class).create().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        // NetSpeedWindow keeps its singleton and visibility in static fields, so they are reset by
        // hand after each test.
        NetSpeedWindow.instance = null;
        NetSpeedWindow.windowVisible = false;
    }

    /**
     * A sticky broadcast stays in place for later receivers of ACTION_BATTERY_CHANGED: plugged
     * gives status charging on AC, unplugged gives discharging with plug source 0.
     */
    private static void setCharging(boolean plugged) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_STATUS,
                plugged ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING);
        battery.putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
    }

    @Test
    public void flowGold_accruesEveryThreeSecondsUpToTheCap() {
        // With no traffic the time rate applies: 1 gold a second, so 3 a tick.
        service.setFlowData(7, 1, 1);
        // The first tick comes well before three seconds: after 300 ms the total must already be 3
        // (1 gold × 3 seconds).
        idleFor(300);
        assertEquals(3.0, last(events.flow).getFlowRewardGoldCount(), 0.001);
        idleFor(3000);
        assertEquals(6.0, last(events.flow).getFlowRewardGoldCount(), 0.001);
        // The running total is also saved in Hawk under this key; 0.0 is only the default if
        // nothing was saved.
        assertEquals(6.0, Hawk.get("KEY_FLOW_REWARD_GOLD", 0.0), 0.001);
        // A third tick would make 9, but the 7 passed first to setFlowData bounds it, so the total
        // stops at 7 and the event reports full.
        idleFor(3000);
        FlowNetEvent full = last(events.flow);
        assertEquals(7.0, full.getFlowRewardGoldCount(), 0.001);
        assertTrue(full.isFull());
        // At the cap the ticker stops: no further events.
        int count = events.flow.size();
        // Nine seconds spans three more tick periods, so an unchanged list size shows that nothing
        // further was posted.
        idleFor(9000);
        assertEquals(count, events.flow.size());
    }

    @Test
    public void powerGold_accruesOnlyWhileCharging() {
        setCharging(true);
        // The rate 2 gives 2 × 3 = 6 gold on the first tick and 12 on the second.
        service.setPowerData(100, 2);
        idleFor(300);
        assertEquals(6.0, events.power.get(events.power.size() - 1).getPowerRewardGoldCount(), 0.001);
        idleFor(3000);
        assertEquals(12.0, events.power.get(events.power.size() - 1).getPowerRewardGoldCount(), 0.001);

        // Unplugged, the tick adds nothing, saves the total and stops.
        setCharging(false);
        idleFor(3000);
        assertEquals(12.0, events.power.get(events.power.size() - 1).getPowerRewardGoldCount(), 0.001);
        // The total saved when unplugged is the one reached before unplugging, not a further
        // tick's value.
        assertEquals(12.0, Hawk.get("KEY_POWER_REWARD_GOLD", 0.0), 0.001);
        int count = events.power.size();
        idleFor(9000);
        assertEquals(count, events.power.size());
    }

    @Test
    public void netSpeedWindow_showsTheGoldWhenAllowed() {
        // Overlay permission together with windowVisible lets the service show the window on the
        // next tick.
        ShadowSettings.setCanDrawOverlays(true);
        NetSpeedWindow.windowVisible = true;
        // A cap of 500 keeps the pool from filling, so ticks keep coming while the window is
        // checked.
        service.setFlowData(500, 1, 1);
        idleFor(300);
        NetSpeedWindow window = NetSpeedWindow.getInstance();
        assertNotNull(window.smallWindow);
        assertEquals(View.VISIBLE, window.smallWindow.getVisibility());
        // The window shows the tick total 3 as a whole number, without a decimal part.
        assertEquals("3", window.goldText.getText().toString());

        // With the flag cleared, the next tick hides the existing window instead of updating it;
        // the same instance is then checked for GONE.
        NetSpeedWindow.windowVisible = false;
        idleFor(3000);
        assertEquals(View.GONE, window.smallWindow.getVisibility());
        assertFalse(window.smallWindow.isShown());
    }

    /**
     * Fails with the message "no event" instead of an index error when nothing was posted.
     */
    private static FlowNetEvent last(List<FlowNetEvent> list) {
        assertFalse("no event", list.isEmpty());
        return list.get(list.size() - 1);
    }
}
