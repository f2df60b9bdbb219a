/*
 * Installs a network stats manager built on dynamic proxies that report no usage, then drives the
 * mobile data plan screen. It saves a plan, checks the value stored in Hawk, the used and
 * remaining texts and the toast, and checks that a new screen reloads the plan.
 * installEmptyNetworkStats must run before the activity is built, because the manager is
 * registered on the application's base context under the stats service name.
 */
package com.garrilix.wifi.v.sample;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class SetMobileFlowActivityTest {

    /**
     * Robolectric publishes no network stats service; this one answers every query with empty
     * statistics, as a device that has used no data.
     */
    private static void installEmptyNetworkStats() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // These interfaces are hidden from the public SDK, so they are loaded by name;
        // Class.forName throws if the runtime lacks them, which fails the test.
        Class<?> service = Class.forName("android.net.INetworkStatsService");
        Class<?> session = Class.forName("android.net.INetworkStatsSession");
        InvocationHandler empty = (p, method, args) -> {
            Class<?> type = method.getReturnType();
            // Any method that returns a session gets a second proxy, whose own methods also return
            // empty values, so calls made through the session get an empty value of their return
            // type instead of an exception.
            if (type == session) {
                return Proxy.newProxyInstance(session.getClassLoader(), new Class<?>[]{session}, (q, m, a) -> emptyValue(m.getReturnType()));
            }
            return emptyValue(type);
        };
        // The service proxy implements only the one interface; every call on it goes through
        // empty.
        Object proxy = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, empty);
        NetworkStatsManager manager = (NetworkStatsManager) NetworkStatsManager.class
                .getDeclaredConstructor(Context.class, service).newInstance(app, proxy);
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        // "netstats" is the value of Context.NETWORK_STATS_SERVICE, so lookups by that constant
        // get this manager.
        context.setSystemService("netstats", manager);
    }

    /**
     * Maps a return type to an empty answer. NetworkStats gets a value with no entries, history
     * gets one-hour buckets, int[] gets an empty array, int and long get zero and boolean gets
     * false. Any other type, void included, gets null.
     */
    private static Object emptyValue(Class<?> type) {
        if (type == android.net.NetworkStats.class) {
            return new android.net.NetworkStats(0, 0);
        }
        if (type == android.net.NetworkStatsHistory.class) {
            // 60 * 60 * 1000L = 3,600,000 ms; the L suffix makes the product a long.
            return new android.net.NetworkStatsHistory(60 * 60 * 1000L);
        }
        if (type == int[].class) {
            return new int[0];
        }
        if (type == int.class) {
            return 0;
        }
        if (type == long.class) {
            return 0L;
        }
        return type == boolean.class ? false : null;
    }

    @Test
    public void dataPlan_isSaved_andTheRemainderFollowsIt() throws Exception {
        installEmptyNetworkStats();
        SetMobileFlowActivity activity = Robolectric.buildActivity(SetMobileFlowActivity.class).setup().get();
        assertEquals("未设置套餐", ((TextView) activity.findViewById(R.id.remainTv)).getText().toString());

        ((EditText) activity.findViewById(R.id.planEt)).setText("2048");
        activity.findViewById(R.id.saveTv).performClick();
        // Hawk returns the Long it stored, so the expected value is boxed; the 0L default would
        // come back if nothing had been saved.
        assertEquals(Long.valueOf(2048), Hawk.get("KEY_MOBILE_FLOW_PLAN", 0L));
        assertEquals("0B", ((TextView) activity.findViewById(R.id.usedTv)).getText().toString());
        // A plan of 2048 with 0B used shows 2GB remaining, so the plan is entered in megabytes:
        // 2048 / 1024 = 2.
        assertEquals("2GB", ((TextView) activity.findViewById(R.id.remainTv)).getText().toString());
        assertEquals("套餐设置成功", ShadowToast.getTextOfLatestToast());

        // The saved plan comes back on the next visit.
        SetMobileFlowActivity again = Robolectric.buildActivity(SetMobileFlowActivity.class).setup().get();
        assertEquals("2048", ((EditText) again.findViewById(R.id.planEt)).getText().toString());
    }
}
